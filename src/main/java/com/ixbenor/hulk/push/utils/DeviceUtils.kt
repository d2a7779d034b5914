package com.ixbenor.hulk.push.utils

import android.content.Context

object DeviceUtils {
    lateinit var context: Context

    /**
     * The application context kept by Hulk.init.
     */
    fun b(): Context = context
}
