// Stand-in for a part of the Xiaomi MiPush SDK (it can't be had here): the application context it keeps.
package pushcore;

import android.content.Context;

public class AppContextHolder {
    public static Context context;
}
