/*
 * Returns a device identifier that is cached in the default shared preferences under a fixed key.
 * If a non-empty value is already stored, it is returned as is. Otherwise the Android ID, the
 * build serial and a UUID built from build fields are joined with "|" and hashed with SHA-1 into
 * 40 uppercase hex characters. If nothing could be gathered, a random 32-character UUID hex string
 * is used instead. The new value is then saved.
 */
package app.data

import android.annotation.SuppressLint
import android.content.SharedPreferences
import android.os.Build
import android.provider.Settings
import androidx.preference.PreferenceManager
import com.ixbenor.hulk.push.utils.DeviceUtils
import java.security.MessageDigest
import java.util.Locale
import java.util.UUID

object DeviceIdProvider {

    private const val KEY_DEVICE_ID = "device_id"

    /**
     * Both fields are public and filled lazily; if preferences was set from outside and editor is
     * null, the editor comes from the default preferences rather than from that instance.
     */
    @JvmField
    var preferences: SharedPreferences? = null
    @JvmField
    var editor: SharedPreferences.Editor? = null

    @SuppressLint("CommitPrefEdits")
    fun getDeviceId(): String {
        val context = DeviceUtils.context.applicationContext
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context)
            editor = preferences?.edit()
        } else if (editor == null) {
            editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        }
        // A missing value and an empty stored value both lead to generating a new ID.
        var deviceId = preferences?.getString(KEY_DEVICE_ID, "").orEmpty()
        if (deviceId.isEmpty()) {
            val stringBuilder = StringBuilder()
            var androidId = try {
                Settings.Secure.getString(
                    context.contentResolver,
                    Settings.Secure.ANDROID_ID
                )
            } catch (t: Exception) {
                ""
            }
            val serialName =
                try {
                    Build.SERIAL
                } catch (t: Exception) {
                    ""
                }
            var serial = try {
                val serial = Build.SERIAL
                // Each build field adds only one digit, its length mod 10; for example, a MODEL of
                // length 13 adds "3".
                val devIdShort: String = "2022" + "719" +
                        Build.BOARD.length % 10 + Build.BRAND.length % 10 +
                        Build.DEVICE.length % 10 +
                        Build.HARDWARE.length % 10 +
                        Build.ID.length % 10 + Build.MODEL.length % 10 +
                        Build.PRODUCT.length % 10 +
                        serial.length % 10
                // Dashes are removed below, which turns the 36-character UUID text into 32 hex
                // characters.
                UUID(
                    devIdShort.hashCode().toLong(),
                    serial.hashCode().toLong()
                ).toString()
            } catch (e: Exception) {
                ""
            }
            serial = serial.replace("-", "")
            // Empty parts are skipped, so without an Android ID the source starts with the serial.
            if (!androidId.isNullOrEmpty()) {
                stringBuilder.append(androidId).append("|")
            }
            if (!serialName.isNullOrEmpty()) {
                stringBuilder.append(serialName).append("|")
            }
            if (serial.isNotEmpty()) {
                stringBuilder.append(serial)
            }
            if (stringBuilder.isNotEmpty()) {
                val idSource = stringBuilder.toString()
                val SHA1Bytes = try {
                    val instance: MessageDigest = MessageDigest.getInstance("SHA1")
                    instance.reset()
                    instance.update(idSource.toByteArray(Charsets.UTF_8))
                    instance.digest()
                } catch (e: java.lang.Exception) {
                    "".toByteArray()
                }
                val sha1Builder = StringBuilder()
                // Integer.toHexString sign-extends negative bytes, so byte 0xAA becomes "ffffffaa"
                // and only its last two characters are kept. Byte 0x0A becomes "a" and is padded
                // to "0a", so every byte gives exactly two characters.
                SHA1Bytes.let {
                    for (item in it) {
                        val intValue = item.toInt()
                        val hexL = Integer.toHexString(intValue)
                        if (hexL.length > 2) {
                            sha1Builder.append(hexL.substring(hexL.length - 2))
                        } else {
                            if (hexL.length == 2) {
                                sha1Builder.append(hexL)
                            } else if (hexL.length == 1) {
                                sha1Builder.append("0$hexL")
                            } else {
                                sha1Builder.append("00")
                            }
                        }
                    }
                }
                deviceId = sha1Builder.toString()
                deviceId = deviceId.uppercase(Locale.CHINA)
            }
            // This is reached when no part was available, or when the digest failed and produced
            // an empty array.
            if (deviceId.isNullOrEmpty())
                deviceId = UUID.randomUUID().toString().replace("-", "").uppercase(Locale.CHINA)
            // Without preferences nothing is stored, so each call produces a new ID.
            if (preferences != null) {
                editor?.putString(KEY_DEVICE_ID, deviceId)
                editor?.apply()
                editor?.commit()
            }
        }
        return deviceId
    }

}
