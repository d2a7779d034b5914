/*
 * Checks UrlFetcher against a local HTTP server on a free port. /ok answers 200 with the body and
 * any other path answers 404; a port with nothing listening must yield the error text.
 */
package app.http

import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.InetSocketAddress
import java.net.ServerSocket

class UrlFetcherTest {

    @Test
    fun fetchReturnsTheBodyOfA200OrEmptyOrTheError() {
        // 700 three-byte UTF-8 characters make a 2100-byte body.
        val body = "推".repeat(700)
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val bytes = body.toByteArray()
            val status = if (exchange.requestURI.path == "/ok") 200 else 404
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        try {
            assertEquals(body, UrlFetcher("http://127.0.0.1:${server.address.port}/ok").fetch())
            assertEquals("", UrlFetcher("http://127.0.0.1:${server.address.port}/missing").fetch())
        } finally {
            server.stop(0)
        }
        // The port is freed when use closes the socket, so connecting to it fails.
        val closedPort = ServerSocket(0).use { it.localPort }
        assertTrue(UrlFetcher("http://127.0.0.1:$closedPort/").fetch().startsWith("get请求失败，error："))
    }
}
