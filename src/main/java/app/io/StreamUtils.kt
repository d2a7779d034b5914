package app.io

import java.io.BufferedInputStream
import java.io.EOFException
import java.security.SecureRandom

fun BufferedInputStream.readFully(n: Int): ByteArray {
    val data = ByteArray(n)
    var i = 0
    // keeps reading until n bytes are filled; the stream ending first throws EOFException
    while (i < n) {
        val count = read(data, i, n - i)
        if (count < 0) throw EOFException("stream ended after $i of $n bytes")
        i += count
    }
    return data
}

fun randomAlphanumeric(n: Int): String {
    // Each of the 62 characters is equally likely.
    val chars = "zxcvbnmlkjhgfdsaqwertyuiopQWERTYUIOPASDFGHJKLZXCVBNM1234567890"
    val random = SecureRandom()
    val sb = StringBuffer()
    var i = 0

    // A zero or negative n returns an empty string.
    if (n > 0) {
        do {
            i++
            sb.append(chars[random.nextInt(chars.length)])
        } while (i < n)
    }

    return sb.toString()
}
