// Stand-in for a part of the Xiaomi MiPush SDK (it can't be had here): process and storage helpers.
package pushcore;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;

public class AppUtils {
    public static boolean isMainProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) return context.getPackageName().equals(info.processName);
        }
        return false;
    }

    public static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
    }
}
