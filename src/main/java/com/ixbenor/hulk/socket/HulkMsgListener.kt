package com.ixbenor.hulk.socket

import androidx.annotation.Keep
import com.ixbenor.hulk.notification.NotificationEntity

/**
 * 注：监听从服务器上传下来的事件
 */
@Keep
interface HulkMsgListener {

    //token 获取
    fun onToken(tid: String)

    //通知消息数据
    fun onMessage(data: NotificationEntity)

    //透传消息
    fun onTranceMsg(str: String)

    //用于监听 SOCKET 错误消息
    fun onError(code: Int, msg: String)

    //监听消息撤回通知
    fun onWithdrawn(msgId: Long)

    //监听通知权限开启
    fun onNotificationOpen(isOpen: Boolean)
}
