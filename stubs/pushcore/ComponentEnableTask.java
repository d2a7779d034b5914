// Stand-in for a part of the Xiaomi MiPush SDK (it can't be had here): enables a component of the app.
package pushcore;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public class ComponentEnableTask implements Runnable {
    private final Context context;
    private final ComponentName name;

    public ComponentEnableTask(Context context, ComponentName name) {
        this.context = context;
        this.name = name;
    }

    @Override
    public void run() {
        context.getPackageManager().setComponentEnabledSetting(name,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }
}
