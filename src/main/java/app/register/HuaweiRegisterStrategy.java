/*
 * Registers for HMS push asynchronously: register stores the callback, then starts a
 * HuaweiTokenThread that fetches the token and reports it through the callback held by the shared
 * Instance.
 */
package app.register;

import android.content.Context;

import com.ixbenor.hulk.push.AppEntity;
import com.ixbenor.hulk.push.RegisterCallback;

import app.push.RegisterStrategy;

public class HuaweiRegisterStrategy implements RegisterStrategy {
    public static final HuaweiRegisterStrategy Instance = new HuaweiRegisterStrategy();
    public RegisterCallback callback;

    @Override
    public void register(Context context, AppEntity appEntity, RegisterCallback callback) {
        this.callback = callback;
        new HuaweiTokenThread(this, context).start();
    }
}
