// Stand-in for the push server (the real one can't be had here): a plain JVM program built on
// the project's PacketBuilder. Usage: PushServerKt <port>; TLS when javax.net.ssl.keyStore is set.
// Each stdin line pushes to the connected clients: message <NotificationEntity JSON>,
// trance <text>, withdraw <m_id>, user <name> <avatar>, error <code> <msg>.
package server

import app.data.MoshiProvider
import app.packet.PacketBuilder
import app.socket.ZtpPacket
import java.io.OutputStream
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import javax.net.ssl.SSLServerSocketFactory

class PushServer(port: Int) {
    private val server: ServerSocket = (if (System.getProperty("javax.net.ssl.keyStore") != null)
        SSLServerSocketFactory.getDefault().createServerSocket() else ServerSocket())
        .apply { reuseAddress = true; bind(InetSocketAddress(port)) }
    private val clients = CopyOnWriteArrayList<Client>()
    private val json = MoshiProvider.moshi.adapter(Map::class.java)

    /** Every packet received, decrypted, in order. */
    val received = LinkedBlockingQueue<ZtpPacket>()
    val port get() = server.localPort

    private inner class Client(val socket: Socket) {
        val output: OutputStream = socket.getOutputStream()
        var deviceId = ""
        var sessionKey = ""
        var sequence = ""

        fun send(type: Int, data: String) {
            val packet = ZtpPacket(type = type, data = data.toByteArray())
            val bytes = PacketBuilder.encode(PacketBuilder.build(packet, sessionKey, sequence))
            synchronized(output) { output.write(bytes); output.flush() }
        }

        fun serve() {
            val input = socket.getInputStream().buffered()
            while (true) {
                val raw = PacketBuilder.parse(input)
                val packet = if (raw.type == 1) raw else PacketBuilder.build(raw, deviceId, sessionKey)
                println("[${socket.port}] ${packet.describe()}")
                received.add(packet)
                when (packet.type) {
                    1 -> {
                        val login = json.fromJson(String(packet.data))!!
                        deviceId = login["deviceId"] as String
                        sessionKey = login["sessionKey"] as String
                        sequence = login["sequence"] as String
                        send(1, json.toJson(mapOf("tid" to UUID.nameUUIDFromBytes(deviceId.toByteArray()).toString())))
                    }
                    2 -> send(2, "")
                }
            }
        }
    }

    private var acceptThread: Thread? = null

    fun start(): Thread = Thread {
        while (!server.isClosed) {
            val socket = runCatching { server.accept() }.getOrNull() ?: break
            val client = Client(socket)
            clients.add(client)
            Thread {
                runCatching { client.serve() }
                clients.remove(client)
                socket.close()
            }.apply { isDaemon = true }.start()
        }
    }.apply { isDaemon = true; start(); acceptThread = this }

    /** Pushes one command line to every logged-in client. */
    fun push(line: String) {
        val command = line.trim().split(" ", limit = 2)
        val args = command.getOrElse(1) { "" }.split(" ", limit = 2)
        val (type, data) = when (command[0]) {
            "message" -> 3 to "[${command.getOrElse(1) { "" }}]"
            "trance" -> 4 to command.getOrElse(1) { "" }
            "withdraw" -> 5 to json.toJson(mapOf("m_id" to args[0].toLong()))
            "user" -> 6 to json.toJson(mapOf("name" to args[0], "avatar" to args.getOrElse(1) { "" }))
            "error" -> 8 to json.toJson(mapOf("code" to args[0].toInt(), "msg" to args.getOrElse(1) { "" }))
            else -> return println("unknown command: ${command[0]}")
        }
        clients.filter { it.sessionKey.isNotEmpty() }.forEach { runCatching { it.send(type, data) } }
    }

    fun stop() {
        server.close()
        acceptThread?.join()
        clients.forEach { it.socket.close() }
    }
}

fun main(args: Array<String>) {
    val server = PushServer(args.firstOrNull()?.toInt() ?: 9000)
    val thread = server.start()
    println("push server listening on port ${server.port}")
    System.`in`.bufferedReader().forEachLine { runCatching { server.push(it) }.onFailure(::println) }
    thread.join()
}
