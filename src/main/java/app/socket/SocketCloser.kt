/*
 * Closes the input, then the output, then the socket, skipping any that are null.
 */
package app.socket

/**
 * socket释放，关闭
 */
class SocketCloser(private val client: SocketClient) {

    fun close() {
        client.input?.close()
        client.output?.close()
        client.socket?.close()
    }
}
