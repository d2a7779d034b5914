/*
 * Passes the Xiaomi push SDK's registration ID and notification clicks to whichever
 * RegisterCallback XiaomiRegisterStrategy.Instance holds at that moment.
 */
package app.register;

import android.content.Context;

import com.ixbenor.hulk.push.RegisterCallback;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

/**
 * Hands the Xiaomi register result and notification clicks to the callback of
 * XiaomiRegisterStrategy.Instance.
 */
public class XiaomiMessageReceiver extends PushMessageReceiver {

    @Override
    public void onReceiveRegisterResult(Context context, String regId) {
        RegisterCallback cb = XiaomiRegisterStrategy.Instance.callback;
        // With no callback set, the event is dropped. "xiaomi" is the type string that Hulk's
        // onToken matches.
        if (cb != null) cb.onToken("xiaomi", regId);
    }

    @Override
    public void onNotificationMessageClicked(Context context, String content) {
        RegisterCallback cb = XiaomiRegisterStrategy.Instance.callback;
        if (cb != null) cb.onNotifyMessageOpened(content);
    }
}
