package app.socket

import android.util.Log
import app.io.logInfo
import app.packet.PacketBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import java.io.IOException

class PacketReceiveLoop(private val connection: SocketClient, private val scope: CoroutineScope) {

    /**
     * 接收协程
     */
    public suspend fun receiveLoop() {
        // The loop ends when the scope is cancelled or a read fails. An IOException, such as the
        // peer closing the socket, goes on to the session's guard, which reconnects.
        while (scope.isActive) {
            try {
                val packet = withContext(Dispatchers.IO) {
                    // The read runs on the IO dispatcher while holding connection.lock, so it
                    // cannot interleave with other code that takes the same lock.
                    synchronized(connection.lock) {
                        // A null input fails like a closed socket.
                        val packet =
                            connection.input?.let { PacketBuilder.parse(it) }
                                ?: throw IOException("socket not connected")
                        "[接收]: ${
                            PacketBuilder.build(
                                packet,
                                connection.sessionKey,
                                connection.sequence
                            ).describe()
                        }".logInfo()
                        return@synchronized packet
                    }
                }
                packet?.let {
                    if (it.describe().contains("tid")) Log.d("content", "hahaha")
                    // The receive time is updated only when a packet was parsed.
                    connection.lastReceiveTime = System.currentTimeMillis()
                    SocketClient.handlePacket(connection, it)
                }
            } catch (e: IOException) {
                throw e
            }
        }
    }
}
