/*
 * Lets any nullable string log itself by handing it to DebugLogger.logInfo.
 */
package app.io

fun String?.logInfo() {
    DebugLogger.logInfo(this)
}
