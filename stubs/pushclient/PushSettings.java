// Stand-in for a part of the Xiaomi MiPush SDK (it can't be had here): the register state, kept in SharedPreferences "mipush".
package pushclient;

import android.content.Context;
import android.content.SharedPreferences;

import pushcore.AppUtils;

public class PushSettings {
    private final SharedPreferences preferences;

    private PushSettings(Context context) {
        preferences = AppUtils.preferences(context);
    }

    public static PushSettings getInstance(Context context) {
        return new PushSettings(context);
    }

    public void setRegId(String regId) {
        preferences.edit().putString("reg_id", regId).apply();
    }

    public boolean isRegistered() {
        return preferences.contains("reg_id");
    }

    public boolean isPaused() {
        return preferences.getBoolean("paused", false);
    }
}
