/*
 * Registers with vivo push in two chained asynchronous steps: enablePush turns push on, and only a
 * zero return code leads to requestToken, which fetches the token with the entity's id, key and
 * secret. Every failure reports "-1" under the name "vivo".
 */
package app.register;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.vivo.push.PushClient;
import com.vivo.push.ups.VUpsManager;
import com.ixbenor.hulk.push.AppEntity;
import com.ixbenor.hulk.push.RegisterCallback;

import app.push.RegisterStrategy;

public class VivoRegisterStrategy implements RegisterStrategy {

    public static final VivoRegisterStrategy Instance = new VivoRegisterStrategy();
    public RegisterCallback callback;

    @Override
    public void register(Context context, AppEntity appEntity, RegisterCallback callback) {
        // The field is stored, but the steps below use the callback parameter that is passed along
        // to them.
        this.callback = callback;
        try {
            // An exception, or a nonzero code from either step, reaches the callback as token "-1",
            // the same as on OPPO.
            enablePush(context, appEntity, callback);
        } catch (Exception ignore) {
            callback.onToken("vivo", "-1");
        }
    }

    public final void enablePush(Context context, AppEntity appEntity, RegisterCallback callback) {
        VUpsManager.getInstance().turnOnPush(context, result -> {
            if (result.getReturnCode() == 0) {
                requestToken(context, appEntity, callback);
            } else {
                callback.onToken("vivo", "-1");
            }
        });
    }

    public final void requestToken(Context context, AppEntity appEntity, RegisterCallback callback) {
        // On success the token is reported first. The alias is bound afterwards and only when one
        // is set, and the bind result is just logged, so it never changes the token already
        // delivered.
        VUpsManager.getInstance().registerToken(context, appEntity.getAppId(), appEntity.getAppKey(), appEntity.getAppSecret(), result -> {
            if (result.getReturnCode() == 0) {
                String token = result.getToken();
                callback.onToken("vivo", token);
                // TextUtils.isEmpty treats both null and "" as no alias.
                if (TextUtils.isEmpty(appEntity.getAlias())) return;
                PushClient.getInstance(context).bindAlias(appEntity.getAlias(), stateCode -> {
                    Log.d("PushManager", "VivoPush bindAlias onStateChanged: " + stateCode);
                });
            } else {
                callback.onToken("vivo", "-1");
            }
        });
    }
}
