/*
 * End-to-end Robolectric tests of the SDK against a test push server or a bare ServerSocket. They
 * cover login contents and the token, device ID storage, message display, ack and tap, and each
 * server event callback. They also cover reconnects after silence, after a closed connection and
 * after a bad frame, as well as background and foreground handling and logging.
 */
package com.ixbenor.hulk

import android.app.NotificationManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import app.data.DeviceIdProvider
import app.notify.NotificationHelper
import app.packet.PacketBuilder
import androidx.preference.PreferenceManager
import app.socket.SocketManager
import com.ixbenor.hulk.notification.NotificationEntity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import server.PushServer
import java.net.ServerSocket
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class HulkTest : HulkTestBase() {

    @Before
    fun freshNotificationManager() {
        // Clears the helper's cached manager so notifications land in this test's application.
        NotificationHelper.mNotificationManager = null
    }

    @Test
    fun loginSendsTheDeviceAndTheTidReachesOnToken() {
        init()
        // Plaintext JSON of the login packet, type 1.
        val login = JSONObject(String(server.await(1).data))
        val deviceId = DeviceIdProvider.getDeviceId()
        assertEquals(deviceId, login.getString("deviceId"))
        assertEquals("key", login.getJSONObject("device").getString("appKey"))
        assertEquals("u1", login.getJSONObject("user").getString("userId"))
        // The expected token is the name-based UUID of the device ID's bytes.
        assertEquals(UUID.nameUUIDFromBytes(deviceId.toByteArray()).toString(), await("token"))
    }

    @Test
    fun deviceIdIsFortyUpperCaseHexAndStored() {
        // Cleared so the ID is produced and stored anew.
        DeviceIdProvider.preferences = null
        init()
        val deviceId = DeviceIdProvider.getDeviceId()
        // The ID must be 40 upper-case hex characters, stable across calls and saved under
        // "device_id".
        assertTrue(deviceId.matches(Regex("[0-9A-F]{40}")))
        assertEquals(deviceId, DeviceIdProvider.getDeviceId())
        assertEquals(deviceId, PreferenceManager.getDefaultSharedPreferences(context).getString("device_id", ""))
    }

    @Test
    fun messageIsShownReportedAckedAndItsTapOpensMainActivity() {
        init()
        await("token")
        val json = """{"m_id":"7","title":"Hello","alert":"World","vibrate":1,"voice":1}"""
        server.push("message $json")
        assertEquals("7", (await("message") as NotificationEntity).m_id)
        // The client must acknowledge with a type-7 packet carrying the m_id, and the notification
        // ID must be 7 as well.
        assertEquals("7", JSONObject(String(server.await(7).data)).getString("m_id"))
        val notification = shadowOf(context.getSystemService(NotificationManager::class.java)).getNotification(7)
        assertEquals("Hello", shadowOf(notification).contentTitle)
        assertEquals("World", shadowOf(notification).contentText)

        val intent = shadowOf(notification.contentIntent).savedIntent
        // Creating MainActivity with the tapped intent must deliver the message JSON to the click
        // callback.
        Robolectric.buildActivity(MainActivity::class.java, intent).create()
        assertEquals(json, await("click"))
    }

    @Test
    fun serverEventsReachTheirCallbacks() {
        // A heartbeat setting of 300 lets the heartbeat callback fire within the test.
        init(heartbeat = 300)
        await("token")
        await("heartbeat")
        server.push("trance hello")
        assertEquals("hello", await("trance"))
        server.push("withdraw 42")
        assertEquals(42L, await("withdrawn"))
        server.push("user Tom http://a/b.png")
        assertEquals("Tom http://a/b.png", await("user"))
        server.push("error 500 went wrong")
        // The error callback's code and message come back together as "500 went wrong".
        assertEquals("500 went wrong", await("error"))
    }

    @Test
    fun silentServerTimesOutAndTheClientLogsInAgain() {
        // A bare socket that never answers. Its 10000 ms accept timeout makes a missing second
        // login fail the test instead of hanging it.
        ServerSocket(0).use { raw ->
            raw.soTimeout = 10000
            init(heartbeat = 300, port = raw.localPort)
            // The first connection stays open and silent, so the second login can only follow from
            // the server's silence, not from a close.
            raw.accept().use {
                assertEquals(1, PacketBuilder.parse(it.getInputStream()).type)
                raw.accept().use { again -> assertEquals(1, PacketBuilder.parse(again.getInputStream()).type) }
            }
        }
    }

    @Test
    fun closedConnectionMakesTheClientLogInAgainBeforeTheHeartbeatTimeout() {
        init()
        await("token")
        val port = server.port
        // The server goes away, and a new one on the same port must receive a fresh login.
        server.stop()
        server = PushServer(port).apply { start() }
        server.await(1)
    }

    @Test
    fun badFrameHeadMakesTheClientReconnect() {
        ServerSocket(0).use { raw ->
            init(port = raw.localPort)
            raw.accept().use {
                assertEquals(1, PacketBuilder.parse(it.getInputStream()).type)
                // 32 zero bytes carry head 0 instead of 0x7E. parse throws on the client, the
                // session ends, and a new login must arrive on the next accept.
                it.getOutputStream().write(ByteArray(32))
                raw.accept().use { again -> assertEquals(1, PacketBuilder.parse(again.getInputStream()).type) }
            }
        }
    }

    @Test
    fun backgroundDisconnectsWithoutKeepAliveAndForegroundLogsInAgain() {
        init(keepAlive = false)
        await("token")
        val lifecycle = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START)
        // Start and then stop of the process lifecycle; without keep-alive the socket must be
        // closed.
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        assertFalse(SocketManager.client!!.isConnected())
        // Cleared so the earlier login cannot satisfy the next await(1).
        server.received.clear()
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START)
        server.await(1)
        // The open callback reports the notification permission state, which is true here.
        assertEquals(true, await("open"))
    }

    @Test
    fun printEnableLogsConnectionLinesUnderHulkPush() {
        init(print = true)
        await("token")
        // With print on, connection lines must appear under the HulkPush tag; after a reset with
        // print off, none may appear.
        assertTrue(ShadowLog.getLogsForTag("HulkPush").any { it.msg.startsWith("[连接]") })
        ShadowLog.reset()
        init(print = false)
        await("token")
        assertNull(ShadowLog.getLogsForTag("HulkPush").firstOrNull())
    }
}
