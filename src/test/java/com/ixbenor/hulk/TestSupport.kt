package com.ixbenor.hulk

import android.os.Looper
import app.socket.SocketManager
import app.socket.ZtpPacket
import com.ixbenor.hulk.notification.NotificationEntity
import com.ixbenor.hulk.push.AppEntity
import com.ixbenor.hulk.socket.HulkDeviceInfo
import com.ixbenor.hulk.socket.HulkMsgListener
import com.ixbenor.hulk.socket.HulkUserInfo
import org.junit.After
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.PushServer
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** Records every SDK callback as (name, value) and starts the SDK against an in-process PushServer. */
open class HulkTestBase : HulkMsgListener {
    val events = LinkedBlockingQueue<Pair<String, Any?>>()
    /**
     * Port 0 lets the system pick a free port, which port then reads back.
     */
    var server = PushServer(0).apply { start() }
    val context get() = RuntimeEnvironment.getApplication()

    @After
    fun stopAll() {
        // client is null when init never ran in this test.
        SocketManager.client?.stop()
        server.stop()
    }

    fun init(
        heartbeat: Long = 55000L, keepAlive: Boolean = true, print: Boolean = false,
        entities: ArrayList<AppEntity> = ArrayList(), port: Int = server.port,
    ) = Hulk.init(context, Configuration(
        hulkHost = "127.0.0.1", hulkPort = port, hulkIsSSL = false, isKeepAlive = keepAlive,
        printEnable = print, hulkHeartbeat = heartbeat,
        hulkDeviceInfo = { HulkDeviceInfo("key", "secret", "1.0") },
        hulkUserInfo = { HulkUserInfo(userId = "u1", phone = "123") },
        nativePushAppEntities = entities,
        onNativePushToken = { type, token -> events.add("native" to "$type:$token") },
        onNotificationClick = { events.add("click" to it) },
        onUpdateUserInfoListener = { name, avatar -> events.add("user" to "$name $avatar") },
        onHeartbeatListener = { events.add("heartbeat" to null) },
    ), this)

    /** Waits for the named event, running the main looper meanwhile; null when none came. */
    fun poll(name: String, seconds: Int = 10): Any? {
        // Runs seconds * 10 rounds of up to 100 ms, so the default of 10 allows about 100 rounds.
        // Events with other names are taken off the queue and dropped.
        repeat(seconds * 10) {
            shadowOf(Looper.getMainLooper()).idle()
            // A null value becomes Unit, so a callback such as heartbeat still counts as arrived
            // and is not mistaken for a timeout.
            events.poll(100, TimeUnit.MILLISECONDS)?.let { if (it.first == name) return it.second ?: Unit }
        }
        return null
    }

    fun await(name: String) = poll(name) ?: fail("no $name") as Nothing

    fun PushServer.await(type: Int): ZtpPacket {
        while (true) {
            // Packets of other types are consumed and skipped. Each wait allows 10 s for the next
            // packet.
            val packet = received.poll(10, TimeUnit.SECONDS) ?: fail("no packet of type $type") as Nothing
            if (packet.type == type) return packet
        }
    }

    override fun onToken(tid: String) { events.add("token" to tid) }
    override fun onMessage(data: NotificationEntity) { events.add("message" to data) }
    override fun onTranceMsg(str: String) { events.add("trance" to str) }
    override fun onError(code: Int, msg: String) { events.add("error" to "$code $msg") }
    override fun onWithdrawn(msgId: Long) { events.add("withdrawn" to msgId) }
    override fun onNotificationOpen(isOpen: Boolean) { events.add("open" to isOpen) }
}
