/*
 * Sends one prebuilt packet through the client when run.
 */
package app.socket

internal class SendPacketCoroutine(
    private val client: SocketClient,
    private val packet: ZtpPacket
) {
    suspend fun run() {
        client.send(packet)
    }
}
