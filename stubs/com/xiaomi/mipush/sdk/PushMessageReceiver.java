// Stand-in for a part of the Xiaomi MiPush SDK (it can't be had here): the app's message receiver. The register task broadcasts reg_id; the push service
// (not rebuilt here) broadcasts clicked_content when a notification is opened.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String EXTRA_REG_ID = "reg_id";
    public static final String EXTRA_CLICKED = "clicked_content";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra(EXTRA_REG_ID)) onReceiveRegisterResult(context, intent.getStringExtra(EXTRA_REG_ID));
        if (intent.hasExtra(EXTRA_CLICKED)) onNotificationMessageClicked(context, intent.getStringExtra(EXTRA_CLICKED));
    }

    public void onReceiveRegisterResult(Context context, String regId) {
    }

    public void onNotificationMessageClicked(Context context, String content) {
    }
}
