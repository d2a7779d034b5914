/*
 * Starts MiPush registration by preparing shared SDK state and then scheduling the registration
 * task. It passes the context, the app id and the app key (used as appToken) to b_2.a with their
 * labels, and it stores an application context in static fields. When the receiver's flag b is
 * false, it registers the network status receiver at runtime. It then loads a default PushOptions
 * and a feature switch into PushConfigStore and schedules the task with zero delay. The
 * RegisterCallback is only stored here; this method never invokes it.
 */
package app.register;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;

import com.xiaomi.push.service.receivers.NetworkStatusReceiver;
import com.ixbenor.hulk.push.AppEntity;
import com.ixbenor.hulk.push.RegisterCallback;

import logger.Logger;

import app.push.RegisterStrategy;

import pushclient.PushConfigStore;
import pushclient.PushOptions;

import pushcore.AppContextHolder;
import pushcore.ComponentEnableTask;
import pushcore.ReceiverHelper;
import pushcore.TaskScheduler;

import pushservice.FeatureSwitchManager;

import java.util.concurrent.TimeUnit;

public class XiaomiRegisterStrategy implements RegisterStrategy {
    public static final XiaomiRegisterStrategy Instance = new XiaomiRegisterStrategy();
    public RegisterCallback callback;

    @Override
    public void register(Context context, AppEntity appEntity, RegisterCallback callback) {
        this.callback = callback;
        String appId = appEntity.getAppId();
        String appToken = appEntity.getAppKey();
        PushOptions options = new PushOptions();
        com.xiaomi.mipush.sdk.b_2.a(context, "context");
        com.xiaomi.mipush.sdk.b_2.a(appId, "appID");
        com.xiaomi.mipush.sdk.b_2.a(appToken, "appToken");
        // Falls back to the passed context when getApplicationContext returns null. Later lines
        // read a_4 back, so it must be set first.
        if ((com.xiaomi.mipush.sdk.b_2.a_4 = context.getApplicationContext()) == null) {
            com.xiaomi.mipush.sdk.b_2.a_4 = context;
        }
        Context sdkContext = com.xiaomi.mipush.sdk.b_2.a_4;
        AppContextHolder.context = sdkContext.getApplicationContext();
        if (!NetworkStatusReceiver.b) {
            // Register the network status receiver at runtime.
            Context receiverContext = com.xiaomi.mipush.sdk.b_2.a_4;
            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                filter.addCategory("android.intent.category.DEFAULT");
                Context applicationContext = receiverContext.getApplicationContext();
                NetworkStatusReceiver receiver = new NetworkStatusReceiver(null);
                if (applicationContext != null) {
                    // The receiver is registered only when an application context exists, with
                    // delivery on ReceiverHelper's handler. The component-enable task is posted to
                    // that same handler in either case.
                    applicationContext.registerReceiver(receiver, filter, null, ReceiverHelper.getHandler());
                }
                ComponentName name = new ComponentName(receiverContext, NetworkStatusReceiver.class);
                ReceiverHelper.getHandler().post(new ComponentEnableTask(receiverContext, name));
            } catch (Throwable e) {
                Logger.logError("dynamic register network status receiver failed:" + e);
            }
        }
        PushConfigStore configStore = PushConfigStore.getInstance(com.xiaomi.mipush.sdk.b_2.a_4);
        configStore.options = options;
        configStore.switchEnabled = FeatureSwitchManager.getInstance(configStore.context).isEnabled(67, true);
        TaskScheduler scheduler = TaskScheduler.getInstance(sdkContext);
        com.xiaomi.mipush.sdk.a_2 registerTask = new com.xiaomi.mipush.sdk.a_2(appId, appToken, null, null);
        // With zero delay the task runs on the scheduler's executor as soon as it can, so register
        // returns before registration completes.
        scheduler.executor.schedule(registerTask, 0, TimeUnit.SECONDS);
    }
}
