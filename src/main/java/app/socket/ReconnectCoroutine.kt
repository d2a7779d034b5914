/*
 * Closes the current socket on the IO dispatcher, waits the client's reconnect delay, then asks
 * the client to connect again.
 */
package app.socket

import app.io.DebugLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * 重连协程
 */
internal class ReconnectCoroutine(private val client: SocketClient) {

    suspend fun run() {
        withContext(Dispatchers.IO) { SocketCloser(client).close() }
        delay(client.reconnectDelay)
        DebugLogger.logInfo("开始重连socket...")
        client.reconnect()
    }
}
