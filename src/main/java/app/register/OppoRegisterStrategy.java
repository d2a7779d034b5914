/*
 * Registers with the HeyTap push SDK and reports the result to a RegisterCallback under the name
 * "oppo", with "-1" as the token on every failure path. register stores the callback on the
 * instance, and callbackService then relays the SDK's asynchronous onRegister result through that
 * stored field.
 */
package app.register;

import android.content.Context;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.ixbenor.hulk.push.AppEntity;
import com.ixbenor.hulk.push.RegisterCallback;

import app.push.RegisterStrategy;

public class OppoRegisterStrategy implements RegisterStrategy {

    public static final OppoRegisterStrategy Instance = new OppoRegisterStrategy();
    public RegisterCallback callback;
    /**
     * Only onRegister does anything; the other SDK notifications are ignored. The callback field
     * is read when the SDK calls back, so a later register call changes who receives a result that
     * is still outstanding.
     */
    public final ICallBackResultService callbackService = new ICallBackResultService() {
        // Called with the result of the push registration.
        @Override
        public void onRegister(int responseCode, String registerID) {
            if (responseCode == 0) {
                // Pass the token to the caller.
                callback.onToken("oppo", registerID);
            } else {
                callback.onToken("oppo", "-1");
            }
        }

        @Override
        public void onUnRegister(int i) {
        }

        @Override
        public void onGetPushStatus(int i, int i1) {
        }

        @Override
        public void onGetNotificationStatus(int i, int i1) {
        }

        @Override
        public void onError(int i, String s) {
        }

        @Override
        public void onSetPushTime(int i, String s) {
        }
    };

    @Override
    public void register(Context context, AppEntity appEntity, RegisterCallback callback) {
        this.callback = callback;
        try {
            // init runs before the support check, and an unsupported device reports "-1" at once
            // without registering.
            HeytapPushManager.init(context, true);
            if (HeytapPushManager.isSupportPush(context)) {
                HeytapPushManager.register(context, appEntity.getAppKey(), appEntity.getAppSecret(), callbackService);
                HeytapPushManager.requestNotificationPermission();
            } else {
                this.callback.onToken("oppo", "-1");
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.callback.onToken("oppo", "-1");
        }
    }
}
