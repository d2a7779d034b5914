package com.ixbenor.hulk.push.utils

import android.content.Context

object DeviceUtils {
    /**
     * The application context kept by Hulk.init.
     */
    lateinit var context: Context
}
