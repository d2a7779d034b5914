/*
 * Bundles the connection settings (host, port, SSL, keep-alive, logging, heartbeat interval) with
 * the callbacks that supply device and user info and receive push tokens, notification clicks,
 * user-info changes and heartbeats.
 */
package com.ixbenor.hulk

import androidx.annotation.Keep
import com.ixbenor.hulk.push.AppEntity
import com.ixbenor.hulk.socket.HulkDeviceInfo
import com.ixbenor.hulk.socket.HulkUserInfo

/**
 * Only hulkDeviceInfo, onNativePushToken and onNotificationClick lack defaults. hulkHeartbeat is
 * the only var and defaults to 55000 ms, which is 55 seconds.
 */
@Keep
class Configuration(
    val hulkHost: String = "",
    val hulkPort: Int = 0,
    val hulkIsSSL: Boolean = true,
    val isKeepAlive: Boolean = true,
    val printEnable: Boolean = false,
    // 心跳间隔（毫秒）
    var hulkHeartbeat: Long = 55000L,

    // 设备信息
    val hulkDeviceInfo: () -> HulkDeviceInfo,

    val hulkUserInfo: (() -> HulkUserInfo)? = null,

    // 推送
    val nativePushAppEntities: ArrayList<AppEntity>? = ArrayList(),

    // 厂商通道返回 用来复写
    val onNativePushToken: (String, String) -> Unit,
    // 推送
    val onNotificationClick: (String) -> Unit,

    // 用户信息修改
    val onUpdateUserInfoListener: ((name: String, avatar: String) -> Unit)? = null,

    // 心跳
    val onHeartbeatListener: (() -> Unit)? = null,
)
