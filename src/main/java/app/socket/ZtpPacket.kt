/*
 * Holds the fields of one protocol packet, with defaults for head, version and encrypt. describe
 * gives a one-line log form with the data decoded as text.
 */
package app.socket

class ZtpPacket(
    var head: Int = 0x7E,
    var verify: Int = 0x00,
    var version: Int = 0x3,
    var type: Int = 0x00,
    var subType: Int = 0x00,
    var ack: Int = 0,
    var encrypt: Int = 0x2,
    var seq: Int = 0x0,
    var iv: ByteArray = ByteArray(16),
    var flags: Int = 0x0,
    var data: ByteArray = "".toByteArray(),
) {
    fun describe(): String {
        return "type: $type | subType: $subType | ack: $ack | seq: | $seq | encrypt: $encrypt | data: ${String(data)}"
    }

    fun copy(): ZtpPacket {
        val packet = ZtpPacket()
        packet.head = head
        packet.verify = verify
        packet.version = version
        packet.type = type
        packet.subType = subType
        packet.ack = ack
        packet.encrypt = encrypt
        packet.seq = seq
        // The copy is shallow: iv and data point to the same arrays, so changing their bytes in
        // one packet shows in the other.
        packet.iv = iv
        packet.flags = flags
        packet.data = data
        return packet
    }
}
