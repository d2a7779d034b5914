/*
 * Sends one prebuilt ack packet through the client when run.
 */
package app.socket

internal class SendAckCoroutine(
    private val client: SocketClient,
    private val packet: ZtpPacket
) {
    suspend fun run() {
        client.send(packet)
    }
}
