// Stand-in for Heytap's (OPPO) push manager (the Heytap SDK can't be had here): the register id
// is derived from the app key, secret and package; missing keys fail with code -2.
package com.heytap.msp.push;

import android.content.Context;
import android.os.Build;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class HeytapPushManager {
    private static Context context;

    public static void init(Context context, boolean debug) {
        HeytapPushManager.context = context.getApplicationContext();
    }

    public static boolean isSupportPush(Context context) {
        return "OPPO".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (HeytapPushManager.context == null || appKey == null || appKey.isEmpty()
                || appSecret == null || appSecret.isEmpty()) {
            callback.onRegister(-2, null);
            return;
        }
        String seed = appKey + "/" + appSecret + "/" + context.getPackageName();
        callback.onRegister(0, "OPPO_" + UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)));
    }

    public static void requestNotificationPermission() {
    }
}
