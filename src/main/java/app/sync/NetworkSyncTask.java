/*
 * Reacts to a network change in four steps run in order. It may notify the push service, refreshes
 * the cached network state, flushes a pending session intent, and resumes any sync step still
 * marked "syncing". The last two steps run only in the main process.
 */
package app.sync;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.xiaomi.mipush.sdk.k_2;
import com.xiaomi.mipush.sdk.l_2;
import com.xiaomi.push.service.receivers.NetworkStatusReceiver;

import logger.Logger;

import pushclient.PushSettings;
import pushclient.PushSession;
import pushclient.SyncStateStore;

import pushcore.AppUtils;
import pushcore.ChannelUtils;

import pushservice.IntentDispatcher;

public class NetworkSyncTask implements Runnable {
    public final Context context;
    public final NetworkStatusReceiver receiver;

    public NetworkSyncTask(NetworkStatusReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void run() {
        // The service is told about the change only when system push is off, the app is registered
        // and push is not paused. A dispatch failure is logged, and the later steps still run.
        if (!PushSession.getInstance(context).isSystemPushEnabled() && PushSettings.getInstance(context).isRegistered()
                && !PushSettings.getInstance(context).isPaused()) {
            try {
                // Notify the push service that the network status changed.
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(context, "com.xiaomi.push.service.XMPushService"));
                intent.setAction("com.xiaomi.push.network_status_changed");
                IntentDispatcher.getInstance(context).dispatch(intent);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        // This is stored in a static field of ChannelUtils on every run, whatever the outcome of
        // the step above.
        ChannelUtils.networkState = ChannelUtils.readNetworkState(context);
        if (AppUtils.isMainProcess(context) && PushSession.getInstance(context).isOnline()) {
            PushSession session = PushSession.getInstance(context);
            if (session.pendingIntent != null) {
                // The intent is sent at most once: lastTime is stamped with elapsedRealtime, the
                // intent is dispatched, and then the field is cleared.
                session.lastTime = SystemClock.elapsedRealtime();
                session.dispatch(session.pendingIntent);
                session.pendingIntent = null;
            }
        }
        if (AppUtils.isMainProcess(context)) {
            SyncStateStore syncStateStore = SyncStateStore.getInstance(context);
            k_2 step = k_2.DISABLE_PUSH;
            // Each step is checked separately, so several can resume in one run. DISABLE_PUSH
            // resumes with sync(true, null) and ENABLE_PUSH with sync(false, null). Each token
            // upload resumes with its matching assemble type, for example UPLOAD_FCM_TOKEN with
            // ASSEMBLE_PUSH_FCM.
            if ("syncing".equals(syncStateStore.getState(step))) {
                PushSession.getInstance(context).sync(true, null);
            }
            step = k_2.ENABLE_PUSH;
            if ("syncing".equals(SyncStateStore.getInstance(context).getState(step))) {
                PushSession.getInstance(context).sync(false, null);
            }
            step = k_2.UPLOAD_HUAWEI_TOKEN;
            if ("syncing".equals(SyncStateStore.getInstance(context).getState(step))) {
                PushSession.getInstance(context).sync(null, step, l_2.ASSEMBLE_PUSH_HUAWEI);
            }
            step = k_2.UPLOAD_FCM_TOKEN;
            if ("syncing".equals(SyncStateStore.getInstance(context).getState(step))) {
                PushSession.getInstance(context).sync(null, step, l_2.ASSEMBLE_PUSH_FCM);
            }
            step = k_2.UPLOAD_COS_TOKEN;
            if ("syncing".equals(SyncStateStore.getInstance(context).getState(step))) {
                PushSession.getInstance(context).sync(null, step, l_2.ASSEMBLE_PUSH_COS);
            }
            step = k_2.UPLOAD_FTOS_TOKEN;
            if ("syncing".equals(SyncStateStore.getInstance(context).getState(step))) {
                PushSession.getInstance(context).sync(null, step, l_2.ASSEMBLE_PUSH_FTOS);
            }
        }
    }
}
