/*
 * A push message as the server sends it in JSON; toString renders it back to JSON with Moshi under
 * its declared field names.
 */
package com.ixbenor.hulk.notification

import androidx.annotation.Keep
import app.data.MoshiProvider

@Keep
data class NotificationEntity(
    val m_id: String,
    val title: String,
    val alert: String,
    val vibrate: Int,
    val voice: Int,
) {
    override fun toString(): String {
        return MoshiProvider.moshi.adapter(NotificationEntity::class.java).toJson(this)
    }
}
