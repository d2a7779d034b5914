/*
 * Holds one process-wide SocketClient and a list of listeners. start replaces any earlier client
 * and connects, and client events go through broadcaster, which passes each one to every listener
 * in the order they were added. onStateChanged drops a state equal to the last one. sendMessageId
 * builds an ack packet and sends it in a coroutine launched on the client.
 */
package app.socket

import android.content.Context
import app.packet.PacketBuilder
import com.ixbenor.hulk.Configuration
import kotlinx.coroutines.launch
import org.json.JSONObject

object SocketManager {

    /**
     * The broadcaster reads the outer listeners list at each call, so listeners added later still
     * receive events.
     */
    internal val broadcaster: ZtpListener = ListenerBroadcaster()
    var client: SocketClient? = null
        private set
    private var listeners = mutableListOf<ZtpListener>()
    @JvmField
    var isRunning = false
    /**
     * Null means nothing has been broadcast since the last start, so the first state after start
     * always passes.
     */
    private var lastResult: Boolean? = null

    /**
     * Replaces any earlier client, then connects.
     */
    fun start(context: Context, configuration: Configuration) {
        // This comes from the configuration's printEnable flag, not from the connection state.
        isRunning = configuration.printEnable
        client?.stop()
        lastResult = null
        // The application context is kept, so the client does not hold on to the caller's context.
        client = SocketClient(context.applicationContext, configuration).apply { reconnect() }
    }

    fun addListener(listener: ZtpListener) {
        listeners.add(listener)
    }

    /**
     * A state equal to the last one is not broadcast again.
     */
    fun onStateChanged(state: Boolean) {
        if (state == lastResult) return
        lastResult = state
        broadcaster.onStateChanged(state)
    }

    /**
     * 发送消息确认（ack）数据包
     */
    fun sendMessageId(mId: String) {
        val localClient = client ?: return
        // An empty id or a disconnected client drops the ack without any error.
        if (mId.isEmpty() || !localClient.isConnected()) return
        val ack = ZtpPacket().apply {
            version = localClient.getVersion()
            type = 7
            subType = 1
            data = JSONObject().apply { put("m_id", mId) }.toString().toByteArray(Charsets.UTF_8)
            // The key is looked up for the same version that was set on the packet above.
            this.encrypt = localClient.keyFor(localClient.getVersion()).key
            this.seq = 0
            this.ack = 1
        }
        val packet = PacketBuilder.build(ack, localClient.getDeviceId(), localClient.getSessionKey())
        localClient.launch { SendAckCoroutine(localClient, packet).run() }
    }

    private class ListenerBroadcaster : ZtpListener() {
        override fun onStateChanged(state: Boolean) {
            listeners.forEach { it.onStateChanged(state) }
        }

        override fun onPacket(packet: ZtpPacket?) {
            listeners.forEach { it.onPacket(packet) }
        }

        override fun onData(ztpData: ZtpPacket) {
            listeners.forEach { it.onData(ztpData) }
        }

        override fun onError(code: Int, msg: String) {
            listeners.forEach { it.onError(code, msg) }
        }
    }
}
