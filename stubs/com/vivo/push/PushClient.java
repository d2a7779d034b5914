// Stand-in for Vivo's PushClient (the Vivo SDK can't be had here): the bound alias is kept in
// SharedPreferences "vivo_push".
package com.vivo.push;

import android.content.Context;

public class PushClient {
    private final Context context;

    private PushClient(Context context) {
        this.context = context;
    }

    public static PushClient getInstance(Context context) {
        return new PushClient(context);
    }

    public void bindAlias(String alias, IPushActionListener listener) {
        context.getSharedPreferences("vivo_push", Context.MODE_PRIVATE).edit().putString("alias", alias).apply();
        listener.onStateChanged(0);
    }
}
