// Stand-in for a part of the Xiaomi MiPush SDK (it can't be had here): its logger.
package logger;

import android.util.Log;

public class Logger {
    public static void logError(String message) {
        Log.e("MiPush", message);
    }

    public static void logException(Throwable e) {
        Log.e("MiPush", "", e);
    }
}
