// Stand-in for a part of the Xiaomi MiPush SDK (it can't be had here): the client's session with the push service. Each sync step is sent to the service by
// intent and stays "syncing" until the service confirms it (the service is not rebuilt here).
package pushclient;

import android.content.Context;
import android.content.Intent;

import com.xiaomi.mipush.sdk.k_2;
import com.xiaomi.mipush.sdk.l_2;

import pushcore.AppUtils;
import pushcore.ChannelUtils;
import pushservice.IntentDispatcher;

public class PushSession {
    public static final String ACTION_SYNC = "com.xiaomi.push.sync";
    private static PushSession instance;
    private final Context context;
    /** An intent waiting for the network, handed on once by NetworkSyncTask. */
    public Intent pendingIntent;
    public long lastTime;

    private PushSession(Context context) {
        this.context = context;
    }

    public static synchronized PushSession getInstance(Context context) {
        if (instance == null) instance = new PushSession(context.getApplicationContext());
        return instance;
    }

    public boolean isSystemPushEnabled() {
        return AppUtils.preferences(context).getBoolean("system_push", false);
    }

    public boolean isOnline() {
        return ChannelUtils.networkState != null;
    }

    public void dispatch(Intent intent) {
        IntentDispatcher.getInstance(context).dispatch(intent);
    }

    /** Sends DISABLE_PUSH (true) or ENABLE_PUSH (false). */
    public void sync(boolean disable, String extra) {
        send(disable ? k_2.DISABLE_PUSH : k_2.ENABLE_PUSH, null, extra);
    }

    /** Sends a token upload step with its channel. */
    public void sync(String extra, k_2 step, l_2 channel) {
        send(step, channel, extra);
    }

    private void send(k_2 step, l_2 channel, String extra) {
        SyncStateStore.getInstance(context).setState(step, "syncing");
        Intent intent = new Intent(ACTION_SYNC).setPackage(context.getPackageName()).putExtra("step", step.name())
                .putExtra("channel", channel == null ? null : channel.name()).putExtra("extra", extra);
        IntentDispatcher.getInstance(context).dispatch(intent);
    }
}
