/*
 * Public entry point. init stores the app context and callbacks, starts the socket client,
 * observes the process lifecycle and registers with the phone maker's own push service. Decrypted
 * packets come back through MessageAdapter, which turns each packet type into a HulkMsgListener or
 * Configuration call. Maker tokens go into the client's user info, which is uploaded once the
 * socket is logged in.
 */
package com.ixbenor.hulk

import android.content.Context
import android.os.Build
import androidx.annotation.Keep
import androidx.lifecycle.ProcessLifecycleOwner
import app.data.MoshiProvider
import app.notify.NotificationHelper
import app.push.RegisterCallbackWrapper
import app.push.RegisterStrategyHolder
import app.register.HuaweiRegisterStrategy
import app.register.OppoRegisterStrategy
import app.register.VivoRegisterStrategy
import app.register.XiaomiRegisterStrategy
import app.socket.SocketManager
import app.socket.ZtpListener
import app.socket.ZtpPacket
import com.ixbenor.hulk.notification.NotificationEntity
import com.ixbenor.hulk.push.RegisterCallback
import com.ixbenor.hulk.push.utils.DeviceUtils
import com.ixbenor.hulk.socket.ForegroundObserver
import com.ixbenor.hulk.socket.HulkMsgListener
import org.json.JSONObject

/**
 * SDK入口
 */
@Keep
object Hulk {

    private val foregroundObserver = ForegroundObserver()
    /** Added once, before the first connection, so no packet can arrive before it listens. */
    private val messageAdapter = MessageAdapter().also { SocketManager.addListener(it) }
    var registerStrategyHolder: RegisterStrategyHolder? = null

    @JvmStatic
    fun init(context: Context, configuration: Configuration, listener: HulkMsgListener) {
        // Only the application context is kept, so no activity is held.
        DeviceUtils.context = context.applicationContext
        NotificationHelper.listener = configuration.onNotificationClick
        // The adapter's lateinit fields are set before SocketManager.start, because onData reads
        // them for the first packet and an unset one would throw
        // UninitializedPropertyAccessException.
        messageAdapter.context = DeviceUtils.context
        messageAdapter.configuration = configuration
        messageAdapter.listener = listener
        SocketManager.start(context, configuration)
        ProcessLifecycleOwner.get().lifecycle.addObserver(foregroundObserver)
        // Runs after SocketManager.start. A token that arrives while SocketManager.client is null
        // is not stored in user info, but it still reaches onNativePushToken.
        registerNativePush(DeviceUtils.context, configuration)
    }

    private fun registerNativePush(context: Context, configuration: Configuration) {
        // Matched on the lower-cased maker name; any other maker returns without registering.
        val strategy = when (Build.MANUFACTURER.lowercase()) {
            "huawei" -> HuaweiRegisterStrategy.Instance
            "xiaomi" -> XiaomiRegisterStrategy.Instance
            "oppo" -> OppoRegisterStrategy.Instance
            "vivo" -> VivoRegisterStrategy.Instance
            else -> return
        }
        // Picks the entity whose type equals the maker name, ignoring case; without one, nothing
        // registers.
        val entity = configuration.nativePushAppEntities
            ?.firstOrNull { it.type.equals(Build.MANUFACTURER, ignoreCase = true) } ?: return
        val holder = RegisterStrategyHolder(strategy)
        registerStrategyHolder = holder
        holder.strategy.register(context, entity, RegisterCallbackWrapper(object : RegisterCallback {
            override fun onToken(currentType: String, token: String) {
                SocketManager.client?.let { client ->
                    client.userInfo?.apply {
                        // Keys must match the currentType each strategy reports, such as "xiaomi"
                        // from XiaomiMessageReceiver. An unknown type sets no field, but user info
                        // is still sent.
                        when (currentType) {
                            "华为" -> huaweiPushId = token
                            "xiaomi" -> xiaomiPushId = token
                            "oppo" -> oppoPushId = token
                            "vivo" -> vivoPushId = token
                        }
                    }
                    // Queued until the socket is logged in, as sendUserInfo does.
                    client.sendUserInfo()
                }
                configuration.onNativePushToken(currentType, token)
            }

            override fun onNotifyMessageOpened(extras: String) {
                configuration.onNotificationClick(extras)
            }
        }))
    }

    /**
     * Turns the client's decrypted packets into HulkMsgListener and Configuration calls.
     */
    private class MessageAdapter : ZtpListener() {
        lateinit var context: Context
        lateinit var configuration: Configuration
        lateinit var listener: HulkMsgListener
        /**
         * A TypeReference subclass keeps the generic List<NotificationEntity> type for Moshi.
         */
        private val messages = MoshiProvider.moshi.adapter<List<NotificationEntity>>(
            object : MoshiProvider.TypeReference<List<NotificationEntity>>() {}.type
        )

        /**
         * Notification permission state, as passed to SocketManager.onStateChanged.
         */
        override fun onStateChanged(state: Boolean) = listener.onNotificationOpen(state)

        override fun onError(code: Int, msg: String) = listener.onError(code, msg)

        /**
         * Receives the packet after handlePacket has decrypted it; types other than 1 to 6 are
         * ignored.
         */
        override fun onData(ztpData: ZtpPacket) {
            val text = String(ztpData.data, Charsets.UTF_8)
            when (ztpData.type) {
                // Login reply: the server's tid becomes the token. A missing key here, or in types
                // 5 and 6, throws JSONException.
                1 -> listener.onToken(JSONObject(text).getString("tid"))
                2 -> configuration.onHeartbeatListener?.invoke()
                // One type-3 packet may hold several messages; each is shown, passed on and
                // acknowledged by its m_id. A null parse result does nothing.
                3 -> messages.fromJson(text)?.forEach {
                    NotificationHelper.show(context, it)
                    listener.onMessage(it)
                    SocketManager.sendMessageId(it.m_id)
                }
                4 -> listener.onTranceMsg(text)
                5 -> listener.onWithdrawn(JSONObject(text).getLong("m_id"))
                6 -> JSONObject(text).let {
                    configuration.onUpdateUserInfoListener?.invoke(it.getString("name"), it.getString("avatar"))
                }
            }
        }
    }
}
