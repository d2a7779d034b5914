/*
 * Opens a plain or SSL socket to the client's host and port, allowing 1000 ms to connect. It then
 * stores the socket and its streams on the client for later reads and writes.
 */
package app.socket

import app.io.logInfo
import java.net.InetSocketAddress
import javax.net.SocketFactory
import javax.net.ssl.SSLSocketFactory

/**
 * 打开socket，启动connecting
 */
class SocketConnector(private val client: SocketClient) {

    fun connect() {
        "[连接]: host: ${client.host} | port: ${client.port} | version: ${client.version}"
            .logInfo()
        client.socket = (if (client.useSsl)
            SSLSocketFactory.getDefault() else SocketFactory.getDefault()).createSocket().apply {
            connect(InetSocketAddress(client.host, client.port), 1000)
        }
        client.input = client.socket?.getInputStream()
        client.output = client.socket?.getOutputStream()
    }
}
