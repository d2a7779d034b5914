package com.ixbenor.hulk

import android.app.Activity
import android.os.Bundle
import app.notify.NotificationHelper

/**
 * Opened by a tapped notification: hands its param_data to the app, then closes.
 */
class MainActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.getStringExtra("param_data")?.let { NotificationHelper.listener?.invoke(it) }
        finish()
    }
}
