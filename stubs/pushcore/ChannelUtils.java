// Stand-in for a part of the Xiaomi MiPush SDK (it can't be had here): the network state it caches.
package pushcore;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ChannelUtils {
    /** The active network's type name, null while offline. */
    public static String networkState;

    public static String readNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getTypeName() : null;
    }
}
