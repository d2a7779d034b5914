// Stand-in for a part of the Xiaomi MiPush SDK (it can't be had here): feature switches, kept in SharedPreferences "mipush".
package pushservice;

import android.content.Context;

import pushcore.AppUtils;

public class FeatureSwitchManager {
    private final Context context;

    private FeatureSwitchManager(Context context) {
        this.context = context;
    }

    public static FeatureSwitchManager getInstance(Context context) {
        return new FeatureSwitchManager(context);
    }

    public boolean isEnabled(int id, boolean defaultValue) {
        return AppUtils.preferences(context).getBoolean("switch_" + id, defaultValue);
    }
}
