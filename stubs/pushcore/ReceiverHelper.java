// Stand-in for a part of the Xiaomi MiPush SDK (it can't be had here): the handler thread its receivers run on.
package pushcore;

import android.os.Handler;
import android.os.HandlerThread;

public class ReceiverHelper {
    private static Handler handler;

    public static synchronized Handler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("mipush-receiver");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }
}
