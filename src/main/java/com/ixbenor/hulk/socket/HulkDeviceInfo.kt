package com.ixbenor.hulk.socket

import androidx.annotation.Keep

/**
 * jPushId defaults to empty, but an explicit null is still allowed.
 */
@Keep
data class HulkDeviceInfo(
    val appKey: String,//集成方 appKey
    val appSecret: String,//集成方 APP 密钥
    val appVersion: String,//app版本号
    val jPushId: String? = "",//设备标识 极光推送获取
)
