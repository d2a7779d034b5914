package com.ixbenor.hulk.push

import androidx.annotation.Keep

/**
 * type is the phone maker as Build.MANUFACTURER names it (HUAWEI, Xiaomi, OPPO, vivo; any case).
 */
@Keep
data class AppEntity(
    val type: String,
    val appId: String = "",
    val appKey: String = "",
    val appSecret: String = "",
    val alias: String? = "",
)
