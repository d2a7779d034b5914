/*
 * Round-trips frames through build, encode, parse and build again for every cipher mode, and
 * checks the two rejection messages of parse.
 */
package app.packet

import app.socket.ZtpPacket
import cipher.CipherMode
import errors.MessageException
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test

class PacketBuilderTest {

    private fun frame(packet: ZtpPacket) = PacketBuilder.encode(packet).inputStream()

    @Test
    fun everyCipherModeRoundTripsThroughAFrame() {
        for (mode in CipherMode.values()) for (size in listOf(0, 1, 16, 100)) {
            // Bytes 0, 7, 14 and so on give each size a known non-zero pattern.
            val data = ByteArray(size) { (it * 7).toByte() }
            val sent = PacketBuilder.build(ZtpPacket(type = 4, encrypt = mode.code, data = data), "device", "session")
            // With a real cipher and non-empty data, the bytes sent must differ from the
            // plaintext.
            if (mode != CipherMode.NONE && size > 0) assertFalse(mode.name, sent.data.contentEquals(data))
            val received = PacketBuilder.build(PacketBuilder.parse(frame(sent)), "device", "session")
            assertArrayEquals("$mode/$size", data, received.data)
            // Encrypting and then decrypting toggles bit 0 twice, which leaves flags at 0.
            assertEquals(0, received.flags)
        }
    }

    @Test
    fun wrongHeadAndWrongVerifyAreRejected() {
        val head = assertThrows(MessageException::class.java) { PacketBuilder.parse(frame(ZtpPacket(head = 0x7F))) }
        assertEquals("received data head must be equal to 0x7E.", head.message)
        val bytes = PacketBuilder.encode(ZtpPacket(type = 2, data = "x".toByteArray()))
        // Changing the final data byte from 'x' to 'y' keeps the length but breaks the XOR; the
        // message must report the verify byte that was sent.
        bytes[bytes.size - 1] = 'y'.code.toByte()
        val verify = assertThrows(MessageException::class.java) { PacketBuilder.parse(bytes.inputStream()) }
        assertEquals("received data field verify failed: 'verify = ${bytes[1].toInt() and 0xFF}'", verify.message)
    }
}
