/*
 * Contract for starting push registration with a context, an app entity and a result callback.
 */
package app.push;

import android.content.Context;

import com.ixbenor.hulk.push.AppEntity;
import com.ixbenor.hulk.push.RegisterCallback;

public interface RegisterStrategy {
    void register(Context context, AppEntity appEntity, RegisterCallback callback);
}
