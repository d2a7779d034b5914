// Stand-in for a part of the Xiaomi MiPush SDK (it can't be had here): the state of each sync step, kept in SharedPreferences "mipush".
package pushclient;

import android.content.Context;
import android.content.SharedPreferences;

import com.xiaomi.mipush.sdk.k_2;

import pushcore.AppUtils;

public class SyncStateStore {
    private final SharedPreferences preferences;

    private SyncStateStore(Context context) {
        preferences = AppUtils.preferences(context);
    }

    public static SyncStateStore getInstance(Context context) {
        return new SyncStateStore(context);
    }

    public String getState(k_2 step) {
        return preferences.getString("sync_" + step.name(), "");
    }

    void setState(k_2 step, String state) {
        preferences.edit().putString("sync_" + step.name(), state).apply();
    }
}
