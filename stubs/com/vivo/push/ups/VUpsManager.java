// Stand-in for Vivo's push manager (the Vivo SDK can't be had here): push on/off is kept in
// SharedPreferences "vivo_push"; the token is derived from the app's keys, and fails (code 1)
// while push is off or a key is missing.
package com.vivo.push.ups;

import android.content.Context;
import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class VUpsManager {
    private static final VUpsManager INSTANCE = new VUpsManager();

    public static VUpsManager getInstance() {
        return INSTANCE;
    }

    static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("vivo_push", Context.MODE_PRIVATE);
    }

    public void turnOnPush(Context context, UPSTurnCallback callback) {
        preferences(context).edit().putBoolean("push_on", true).apply();
        callback.onResult(new CodeResult(0));
    }

    public void registerToken(Context context, String appId, String appKey, String appSecret,
                              UPSRegisterCallback callback) {
        if (!preferences(context).getBoolean("push_on", false) || appId.isEmpty() || appKey.isEmpty()
                || appSecret.isEmpty()) {
            callback.onResult(new TokenResult(1, null));
            return;
        }
        String seed = appId + "/" + appKey + "/" + appSecret + "/" + context.getPackageName();
        callback.onResult(new TokenResult(0, UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString()));
    }
}
