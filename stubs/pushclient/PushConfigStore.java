// Stand-in for a part of the Xiaomi MiPush SDK (it can't be had here): the config kept for the app.
package pushclient;

import android.content.Context;

public class PushConfigStore {
    private static PushConfigStore instance;
    public final Context context;
    public PushOptions options;
    public boolean switchEnabled;

    private PushConfigStore(Context context) {
        this.context = context;
    }

    public static synchronized PushConfigStore getInstance(Context context) {
        if (instance == null) instance = new PushConfigStore(context.getApplicationContext());
        return instance;
    }
}
