// Stand-in for a part of the Xiaomi MiPush SDK (it can't be had here): the executor its tasks run on.
package pushcore;

import android.content.Context;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class TaskScheduler {
    private static TaskScheduler instance;
    public final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    public static synchronized TaskScheduler getInstance(Context context) {
        if (instance == null) instance = new TaskScheduler();
        return instance;
    }
}
