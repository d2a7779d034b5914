// Stand-in for a part of the Xiaomi MiPush SDK (it can't be had here): the register task. The regId is derived from the app id, token and package; it is stored
// in PushSettings and broadcast to the app's PushMessageReceiver.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import pushclient.PushSettings;

public class a_2 implements Runnable {
    private final String appId;
    private final String appToken;
    private final String region;
    private final b_2.a_2 callback;

    public a_2(String appId, String appToken, String region, b_2.a_2 callback) {
        this.appId = appId;
        this.appToken = appToken;
        this.region = region;
        this.callback = callback;
    }

    @Override
    public void run() {
        Context context = b_2.a_4;
        String seed = appId + "/" + appToken + "/" + region + "/" + context.getPackageName();
        String regId = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
        PushSettings.getInstance(context).setRegId(regId);
        if (callback != null) callback.a(regId);
        context.sendBroadcast(new Intent(PushMessageReceiver.ACTION).setPackage(context.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_REG_ID, regId));
    }
}
