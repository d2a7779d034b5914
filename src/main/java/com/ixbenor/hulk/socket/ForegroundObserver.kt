/*
 * Forwards ON_START and ON_STOP lifecycle events to SocketManager.client as foreground and
 * background calls, and ignores every other event.
 */
package com.ixbenor.hulk.socket

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.socket.SocketManager

/**
 * 用于判断应用程序前后台的状态变化
 */
class ForegroundObserver : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when(event){
            // Nothing happens while SocketManager.client is null.
            Lifecycle.Event.ON_START  -> SocketManager.client?.onForeground()
            Lifecycle.Event.ON_STOP -> SocketManager.client?.onBackground()
            else -> {}
        }
    }
}
