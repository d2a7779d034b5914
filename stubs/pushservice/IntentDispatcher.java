// Stand-in for a part of the Xiaomi MiPush SDK (it can't be had here): hands intents to the push service.
package pushservice;

import android.content.Context;
import android.content.Intent;

public class IntentDispatcher {
    private final Context context;

    private IntentDispatcher(Context context) {
        this.context = context;
    }

    public static IntentDispatcher getInstance(Context context) {
        return new IntentDispatcher(context);
    }

    public void dispatch(Intent intent) {
        context.startService(intent);
    }
}
