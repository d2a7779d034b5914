/*
 * Keeps one TCP connection to the push server alive. reconnect first tears down the old session.
 * In a new child scope it then connects, sends a plaintext login with a fresh sessionKey and
 * sequence, and starts a receive loop and a heartbeat side by side. The first of these to fail
 * cancels the session and launches ReconnectCoroutine. Outgoing packets are encrypted with the
 * device ID and sessionKey; incoming ones are decrypted in handlePacket with sessionKey and
 * sequence before the listeners see them. loggedIn and pendingUserInfo hold user info back until
 * the login reply arrives.
 */
package app.socket

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import app.data.DeviceIdProvider
import app.data.MoshiProvider
import app.io.logInfo
import app.io.randomAlphanumeric
import app.packet.PacketBuilder
import cipher.CipherMode
import com.ixbenor.hulk.Configuration
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.io.BufferedInputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.Socket
import kotlin.coroutines.CoroutineContext

/**
 * socket客户端：连接、登录、收发、心跳与重连
 */
class SocketClient(private val context: Context, private val configuration: Configuration) :
    CoroutineScope {

    /**
     * SupervisorJob stops one failed child from cancelling the client's other coroutines; uncaught
     * errors are only logged.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.IO +
            CoroutineExceptionHandler { _, e -> "[异常]: $e".logInfo() }

    val host = configuration.hulkHost
    val port = configuration.hulkPort
    val useSsl = configuration.hulkIsSSL
    @JvmField
    var version = 3
    /**
     * Read from the configuration on each access, not cached.
     */
    val heartbeatInterval get() = configuration.hulkHeartbeat
    val reconnectDelay = 3000L

    var socket: Socket? = null
    /** One buffered stream per connection, so bytes read ahead are never lost between frames. */
    var input: InputStream? = null
        set(value) {
            field = value?.let { BufferedInputStream(it) }
        }
    var output: OutputStream? = null
    val lock = Any()

    @Volatile
    var lastActive = 0L
    /**
     * A second name for lastActive: reads and writes go to the same volatile field.
     */
    var lastReceiveTime by this::lastActive

    @JvmField
    var sessionKey = ""
    var sequence = ""
    val userInfo = configuration.hulkUserInfo?.invoke()
    @Volatile
    private var loggedIn = false
    /** A USER_INFO that has not gone out yet, sent again after the next login. */
    @Volatile
    private var pendingUserInfo: ByteArray? = null
    /**
     * Scope of the current connection; null before the first reconnect.
     */
    private var session: CoroutineScope? = null

    class Key(val key: Int)

    fun getVersion() = version

    fun getSessionKey() = sessionKey

    fun getDeviceId() = DeviceIdProvider.getDeviceId()

    /**
     * Version 3 selects SM4/CBC; every other version sends data unencrypted.
     */
    fun keyFor(version: Int) = Key(if (version == 3) CipherMode.SM4_CBC_PKCS7.code else CipherMode.NONE.code)

    /**
     * False when there is no socket, and false once the socket is closed, even if it had
     * connected.
     */
    fun isConnected() = socket?.let { it.isConnected && !it.isClosed } == true

    fun send(packet: ZtpPacket) {
        val out = output ?: throw IOException("socket not connected")
        val bytes = PacketBuilder.encode(packet)
        // Locking the stream keeps two senders, such as the heartbeat and a user-info upload, from
        // interleaving frame bytes. Encoding happens outside the lock.
        synchronized(out) {
            out.write(bytes)
            out.flush()
        }
    }

    /**
     * The key comes from the device ID and the current sessionKey, which login replaces on every
     * connection.
     */
    private fun encrypted(type: Int, data: ByteArray) = PacketBuilder.build(
        ZtpPacket(version = version, type = type, encrypt = keyFor(version).key, data = data),
        getDeviceId(), sessionKey
    )

    fun sendHeartbeat() {
        // Type 2 with an empty payload; under SM4/CBC it still goes out as one 16-byte padding
        // block.
        send(encrypted(2, ByteArray(0)))
    }

    fun sendUserInfo() {
        val info = userInfo ?: return
        val data = MoshiProvider.moshi.adapter(info.javaClass).toJson(info).toByteArray()
        // Stored before the loggedIn check. When not logged in, the type-1 reply in handlePacket
        // picks it up; when logged in, it is cleared only after the send completes.
        pendingUserInfo = data
        if (loggedIn) launch {
            SendPacketCoroutine(this@SocketClient, encrypted(6, data)).run()
            pendingUserInfo = null
        }
    }

    private fun login() {
        // Both strings are new on every login, so the keys of an earlier connection no longer
        // apply.
        sessionKey = randomAlphanumeric(16)
        sequence = randomAlphanumeric(16)
        val login = mapOf(
            "deviceId" to getDeviceId(), "sessionKey" to sessionKey, "sequence" to sequence,
            "device" to configuration.hulkDeviceInfo(), "user" to userInfo
        )
        val data = MoshiProvider.moshi.adapter(Map::class.java).toJson(login).toByteArray()
        // Sent as plaintext; this is the packet that hands sessionKey and sequence to the server.
        send(ZtpPacket(version = version, type = 1, encrypt = CipherMode.NONE.code, data = data))
    }

    /**
     * Connects, logs in and runs the receive loop and the heartbeat in a fresh child scope; the
     * first failure there closes that scope and starts ReconnectCoroutine.
     */
    fun reconnect() {
        disconnect()
        // Cleared so that sendUserInfo only queues data until the new login is answered.
        loggedIn = false
        // A plain child Job of the client's job: stop cancels every session along with the client,
        // while cancelling a session leaves the client running.
        val scope = CoroutineScope(coroutineContext + Job(coroutineContext[Job]))
        session = scope
        fun guard(block: suspend CoroutineScope.() -> Unit) = scope.launch {
            try {
                block()
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                "[断开]: $e".logInfo()
                // The lock and the isActive check let only the first failure in a session cancel
                // it and start a reconnect. If the receive loop and the heartbeat fail together,
                // the second one just returns.
                synchronized(scope) {
                    if (!scope.isActive) return@launch
                    scope.cancel()
                }
                // Launched in the client's scope because the session scope was just cancelled and
                // would not run new work.
                this@SocketClient.launch { ReconnectCoroutine(this@SocketClient).run() }
            }
        }
        guard {
            SocketConnector(this@SocketClient).connect()
            // Stamped once connected, before any packet has been received.
            lastActive = System.currentTimeMillis()
            login()
            // Both loops start only after the login is written, each under guard, so a failure in
            // either one ends the session.
            guard { PacketReceiveLoop(this@SocketClient, scope).receiveLoop() }
            guard { HeartbeatCoroutine(scope, this@SocketClient).run() }
        }
    }

    fun onForeground() {
        // Reconnects only when there is no session yet or the last one was cancelled.
        if (session?.isActive != true) reconnect()
        // Reports whether notifications are enabled on every return to the foreground.
        SocketManager.onStateChanged(NotificationManagerCompat.from(context).areNotificationsEnabled())
    }

    fun onBackground() {
        // With keep-alive on, the connection stays open in the background.
        if (!configuration.isKeepAlive) disconnect()
    }

    private fun disconnect() {
        session?.cancel()
        // Errors while closing, for instance when nothing was ever connected, are swallowed.
        runCatching { SocketCloser(this).close() }
    }

    fun stop() {
        disconnect()
        // Cancels the client's own scope; a later reconnect would get a session that is already
        // cancelled.
        cancel()
    }

    companion object {
        /**
         * Decrypts a received packet, acts on its type and hands it to SocketManager's listeners.
         */
        fun handlePacket(client: SocketClient, packet: ZtpPacket) {
            // Listeners first get the packet as it was received, still encrypted.
            SocketManager.broadcaster.onPacket(packet)
            // Decrypted with sessionKey and sequence; NONE packets come through unchanged.
            val data = PacketBuilder.build(packet, client.sessionKey, client.sequence)
            when (data.type) {
                // Type 1 is the login reply. From here on sendUserInfo sends at once, and any user
                // info queued earlier is sent with retries.
                1 -> {
                    client.loggedIn = true
                    client.pendingUserInfo?.let {
                        client.launch {
                            SendRetryCoroutine(client, client.encrypted(6, it)).run()
                            client.pendingUserInfo = null
                        }
                    }
                }
                // Type 8 carries an error as JSON; a missing code gives 0 and a missing msg gives
                // an empty string.
                8 -> JSONObject(String(data.data)).let {
                    SocketManager.broadcaster.onError(it.optInt("code"), it.optString("msg"))
                }
            }
            // Every type, including 1 and 8, then reaches onData in decrypted form.
            SocketManager.broadcaster.onData(data)
        }
    }
}
