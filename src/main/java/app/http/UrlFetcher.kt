/*
 * Sends a blocking GET to the constructor's address and returns the response body as UTF-8 text.
 */
package app.http

import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL

class UrlFetcher(val url: String) {

    /**
     * Get请求
     */
    fun fetch(): String {
        var result = ""
        try {
            val url = URL(url)
            val connection: HttpURLConnection = url.openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            connection.readTimeout = 5000
            connection.connectTimeout = 5000

            // Any status other than 200 returns the empty string set above, and no body is read.
            if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                val inputStream = connection.inputStream
                // 读取api的响应数据
                val bys = ByteArray(1024)
                var len = 0
                // 创建可变字节数组流
                val outStream = ByteArrayOutputStream()
                // Reads 1024-byte chunks until read returns -1, so the whole body is gathered
                // before decoding.
                while (inputStream.read(bys).also { len = it } != -1) {
                    outStream.write(bys, 0, len)
                }
                result = String(outStream.toByteArray(), charset("utf-8"))
            }
        } catch (e: Throwable) {
            // Failures, including the 5000 ms timeouts, come back as this text instead of being
            // thrown.
            result = "get请求失败，error：${e.message}"
        }
        return result
    }
}
