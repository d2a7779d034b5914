/*
 * Reads, writes, encrypts and decrypts the push protocol's binary frames. parse reads a 32-byte
 * header and the data from a stream, then checks them by running encode again. encode lays the
 * fields out big-endian and fills byte 1 with an XOR checksum. build works in both directions:
 * with the encrypted flag clear it encrypts the data under a fresh IV, and with the flag set it
 * decrypts. A round trip therefore needs the same two key strings on both calls.
 */
package app.packet

import app.io.readFully
import app.socket.FieldVerifyLog
import app.socket.HeadMismatchLog
import app.socket.ZtpPacket
import cipher.CipherMode
import errors.MessageException
import org.bouncycastle.jce.provider.BouncyCastleProvider
import java.io.BufferedInputStream
import java.io.InputStream
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Frame: head u8 | verify u8 | version u8 | type u8 | subType u8 | ack u8 | encrypt u8 | seq i32 |
 * iv 16 bytes | flags u8 | length i32 | data, big-endian. verify is the XOR of every other byte.
 */
object PacketBuilder {
    /**
     * Seven one-byte fields, the 4-byte seq, the 16-byte iv, the 1-byte flags and the 4-byte
     * length add up to 7 + 4 + 16 + 1 + 4 = 32.
     */
    private const val HEADER_SIZE = 32
    private const val FLAG_ENCRYPTED = 0x01
    private val provider = BouncyCastleProvider()

    fun parse(input: InputStream): ZtpPacket {
        // A stream that is already buffered is reused, so bytes it has read ahead stay in that one
        // buffer across calls; any other stream gets a new buffer here.
        val stream = input as? BufferedInputStream ?: input.buffered()
        val header = ByteBuffer.wrap(stream.readFully(HEADER_SIZE))
        val packet = ZtpPacket(head = header.get().toInt() and 0xFF)
        // The head is checked before anything else is decoded, so a frame of 32 zero bytes fails
        // here and its length is never used.
        if (packet.head != 0x7E) throw MessageException(HeadMismatchLog()())
        packet.verify = header.get().toInt() and 0xFF
        packet.version = header.get().toInt() and 0xFF
        packet.type = header.get().toInt() and 0xFF
        packet.subType = header.get().toInt() and 0xFF
        packet.ack = header.get().toInt() and 0xFF
        packet.encrypt = header.get().toInt() and 0xFF
        packet.seq = header.int
        // Copies exactly packet.iv.size bytes, which the layout fixes at 16.
        header.get(packet.iv)
        packet.flags = header.get().toInt() and 0xFF
        // A length of 0 gives an empty array and reads nothing more.
        packet.data = stream.readFully(header.int)
        // Encoding the parsed fields again recomputes the XOR over the received bytes. For
        // example, if the last data byte changes from 'x' (0x78) to 'y' (0x79), the XOR shifts by
        // 0x01 and the check fails here.
        if (encode(packet)[1].toInt() and 0xFF != packet.verify) {
            throw MessageException(FieldVerifyLog(packet)())
        }
        return packet
    }

    fun encode(packet: ZtpPacket): ByteArray {
        // Byte 1 starts as a zero placeholder, and toByte cuts each int field to its low 8 bits.
        val bytes = ByteBuffer.allocate(HEADER_SIZE + packet.data.size)
            .put(packet.head.toByte()).put(0)
            .put(packet.version.toByte()).put(packet.type.toByte()).put(packet.subType.toByte())
            .put(packet.ack.toByte()).put(packet.encrypt.toByte()).putInt(packet.seq)
            .put(packet.iv).put(packet.flags.toByte()).putInt(packet.data.size).put(packet.data)
            .array()
        // XORs every byte except index 1. b.toInt() sign-extends, but toByte keeps only the low 8
        // bits, so the result equals a plain byte-wise XOR. The packet's own verify field is not
        // changed.
        bytes[1] = bytes.foldIndexed(0) { i, sum, b -> if (i == 1) sum else sum xor b.toInt() }.toByte()
        return bytes
    }

    /**
     * Encrypts the data with the key MD5(a + b) while the encrypted flag is clear, decrypts it
     * while the flag is set; NONE leaves the data alone.
     */
    fun build(packet: ZtpPacket, a: String, b: String): ZtpPacket {
        val result = packet.copy()
        // first throws NoSuchElementException when no CipherMode has the packet's encrypt code.
        val mode = CipherMode.values().first { it.code == packet.encrypt }
        // NONE passes the data through and leaves the flags as they are.
        if (mode == CipherMode.NONE) return result
        // MD5 always yields 16 bytes, the 128-bit key size that both SM4 and AES-128 take.
        val key = MessageDigest.getInstance("MD5").digest((a + b).toByteArray(Charsets.UTF_8))
        // Bit 0 of flags sets the direction: when it is clear, the data is plaintext to encrypt.
        val encrypting = packet.flags and FLAG_ENCRYPTED == 0
        // Only encryption draws a new IV; decryption uses the IV that came with the frame. ECB
        // modes still get an IV, but it is never passed to the cipher.
        if (encrypting) result.iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
        // Any mode not listed here, other than NONE, falls to AES in CFB mode without padding.
        val (algorithm, transformation) = when (mode) {
            CipherMode.SM4_CFB_PKCS7 -> "SM4" to "SM4/CFB/PKCS7Padding"
            CipherMode.SM4_CBC_PKCS7 -> "SM4" to "SM4/CBC/PKCS7Padding"
            CipherMode.SM4_ECB_PKCS7 -> "SM4" to "SM4/ECB/PKCS7Padding"
            CipherMode.SM4_OFB_PKCS7 -> "SM4" to "SM4/OFB/PKCS7Padding"
            CipherMode.AES_CBC_PKCS5 -> "AES" to "AES/CBC/PKCS5Padding"
            CipherMode.AES_ECB -> "AES" to "AES/ECB/PKCS5Padding"
            else -> "AES" to "AES/CFB/NoPadding"
        }
        // The BouncyCastle provider supplies the SM4 ciphers and the PKCS7Padding transformation
        // names.
        val cipher = Cipher.getInstance(transformation, provider)
        val opmode = if (encrypting) Cipher.ENCRYPT_MODE else Cipher.DECRYPT_MODE
        // ECB takes no IV, and JCE rejects an IvParameterSpec for it.
        if (transformation.contains("ECB")) {
            cipher.init(opmode, SecretKeySpec(key, algorithm))
        } else {
            cipher.init(opmode, SecretKeySpec(key, algorithm), IvParameterSpec(result.iv))
        }
        // Padded modes change the size. Under SM4/CBC/PKCS7, 100 bytes become 112, 16 become 32
        // and 0 become 16; decryption strips the padding again.
        result.data = cipher.doFinal(packet.data)
        // Toggling bit 0 marks the result for the opposite direction, so two build calls with the
        // same strings give back the original flags and data.
        result.flags = packet.flags xor FLAG_ENCRYPTED
        return result
    }
}
