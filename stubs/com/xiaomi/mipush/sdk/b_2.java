// Stand-in for a part of the Xiaomi MiPush SDK (it can't be had here): argument checks, the SDK's context and the register callback type.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class b_2 {
    public static Context a_4;

    public interface a_2 {
        void a(String regId);
    }

    /** Fails on a null value or an empty string. */
    public static void a(Object value, String name) {
        if (value == null || (value instanceof String && ((String) value).isEmpty())) {
            throw new IllegalArgumentException("param " + name + " is not nullable");
        }
    }
}
