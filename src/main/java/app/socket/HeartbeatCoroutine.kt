/*
 * Runs a heartbeat loop while the scope is active: each pass checks how long the client has been
 * idle, sends a heartbeat, then waits one interval.
 */
package app.socket

import errors.HeartbeatTimeoutException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import java.io.IOException

internal class HeartbeatCoroutine(
    private val scope: CoroutineScope,
    private val client: SocketClient
) {
    suspend fun run() {
        while (scope.isActive) {
            // With a 10000 ms interval, the exception fires once lastActive is 21000 ms or more
            // old, which ends the loop.
            if (System.currentTimeMillis() - client.lastActive >= client.heartbeatInterval * 2.1) {//超过2.1倍心跳间隔无活动则超时
                throw HeartbeatTimeoutException("heartbeat time out.")
            }
            // A failed send is not fatal here; repeated failures end up in the timeout check
            // above.
            try {
                client.sendHeartbeat()
            } catch (e: IOException) {
                // 发送失败时忽略，等待下一次心跳
            }
            delay(client.heartbeatInterval)
        }
    }
}
