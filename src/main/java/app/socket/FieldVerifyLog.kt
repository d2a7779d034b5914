/*
 * Builds the log text for a packet that fails its verify check.
 */
package app.socket

/**
 * 校验字段错误
 */
class FieldVerifyLog(private val packet: ZtpPacket) : () -> String {
    override fun invoke(): String {
        return "received data field verify failed: 'verify = ${packet.verify}'"
    }
}
