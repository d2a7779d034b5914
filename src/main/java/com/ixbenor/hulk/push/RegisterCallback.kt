/*
 * Receives maker push tokens and notification-click extras from push registration.
 */
package com.ixbenor.hulk.push

interface RegisterCallback {
    fun onToken(currentType: String, token: String)

    fun onNotifyMessageOpened(extras: String)
}
