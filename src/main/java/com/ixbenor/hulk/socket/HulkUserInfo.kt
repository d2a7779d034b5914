/*
 * Holds a user ID, a phone and optional fields that default to empty strings; only the push-ID
 * fields are var.
 */
package com.ixbenor.hulk.socket

import androidx.annotation.Keep

@Keep
data class HulkUserInfo(
    val userId: String,
    val alias: String? = "",
    val phone: String,
    val location: String? = "",
    val ext: String? = "",
    var jPushId: String? = "",
    var huaweiPushId: String? = "",
    var xiaomiPushId: String? = "",
    var oppoPushId: String? = "",
    var vivoPushId: String? = "",
)
