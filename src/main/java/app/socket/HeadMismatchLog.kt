/*
 * Supplies fixed log text for a received packet whose head is wrong.
 */
package app.socket

/**
 * 头错误
 */
class HeadMismatchLog : () -> String {
    override fun invoke(): String {
        return "received data head must be equal to 0x7E."
    }
}
