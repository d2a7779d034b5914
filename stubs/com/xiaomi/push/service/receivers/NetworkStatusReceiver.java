// Stand-in for a part of the Xiaomi MiPush SDK (it can't be had here): the network status receiver; each change runs NetworkSyncTask.
package com.xiaomi.push.service.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.sync.NetworkSyncTask;

public class NetworkStatusReceiver extends BroadcastReceiver {
    /** Set once a receiver has been registered at run time. */
    public static boolean b;

    public NetworkStatusReceiver() {
    }

    public NetworkStatusReceiver(Object unused) {
        b = true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        new NetworkSyncTask(this, context).run();
    }
}
