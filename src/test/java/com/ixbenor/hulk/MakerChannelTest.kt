/*
 * Robolectric tests of the maker push channels. Each test sets Build.MANUFACTURER, starts the SDK
 * with one AppEntity and reads the native token report. Most also check that the token reaches the
 * server inside the uploaded user info.
 */
package com.ixbenor.hulk

import android.content.Intent
import android.os.Build
import com.ixbenor.hulk.push.AppEntity
import com.xiaomi.mipush.sdk.PushMessageReceiver
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class MakerChannelTest : HulkTestBase() {

    private fun start(maker: String, entity: AppEntity): String? {
        ReflectionHelpers.setStaticField(Build::class.java, "MANUFACTURER", maker)
        init(entities = arrayListOf(entity))
        // The "type:token" text of the native callback, or null if none came.
        return poll("native", 3) as String?
    }

    /**
     * User info goes up as a type-6 packet whose data is JSON.
     */
    private fun uploadedUserInfo() = JSONObject(String(server.await(6).data))

    @Test
    fun huaweiTokenIsReportedAndUploaded() {
        // The Huawei channel reports its type as "华为".
        val token = start("HUAWEI", AppEntity("HUAWEI"))!!.removePrefix("华为:")
        assertEquals(token, uploadedUserInfo().getString("huaweiPushId"))
    }

    @Test
    fun oppoTokenOrMinusOneOnFailure() {
        val token = start("OPPO", AppEntity("OPPO", appKey = "key", appSecret = "secret"))!!
        assertTrue(token.startsWith("oppo:OPPO_"))
        assertEquals(token.removePrefix("oppo:"), uploadedUserInfo().getString("oppoPushId"))
        // Without key and secret, the OPPO channel must report -1 as the token.
        assertEquals("oppo:-1", start("OPPO", AppEntity("OPPO")))
    }

    @Test
    fun vivoTurnsPushOnThenReportsTheTokenAndBindsTheAlias() {
        val token = start("vivo", AppEntity("vivo", "id", "key", "secret", alias = "fans"))!!.removePrefix("vivo:")
        assertEquals(token, uploadedUserInfo().getString("vivoPushId"))
        // The vivo alias must be kept in the vivo_push preferences.
        assertEquals("fans", context.getSharedPreferences("vivo_push", 0).getString("alias", null))
    }

    @Test
    fun xiaomiTokenComesThroughTheReceiverAndClicksReachTheApp() {
        val token = start("Xiaomi", AppEntity("Xiaomi", appId = "id", appKey = "token"))!!.removePrefix("xiaomi:")
        assertEquals(token, uploadedUserInfo().getString("xiaomiPushId"))
        // A broadcast with the SDK's clicked extra must reach the app's click callback through the
        // receiver.
        context.sendBroadcast(Intent(PushMessageReceiver.ACTION).setPackage(context.packageName)
            .putExtra(PushMessageReceiver.EXTRA_CLICKED, """{"m_id":"9"}"""))
        assertEquals("""{"m_id":"9"}""", await("click"))
    }

    @Test
    fun noEntityForThePhoneMakerRegistersNothing() {
        // The maker is Xiaomi but the only entity is for OPPO, so registerNativePush returns
        // before registering anything.
        assertNull(start("Xiaomi", AppEntity("OPPO", appKey = "key", appSecret = "secret")))
    }

    @Test
    fun xiaomiNetworkChangeNotifiesTheServiceAndResendsSyncingSteps() {
        start("Xiaomi", AppEntity("Xiaomi", appId = "id", appKey = "token"))
        // One step is still syncing and one is done; only the syncing step may be sent again.
        context.getSharedPreferences("mipush", 0).edit()
            .putString("sync_ENABLE_PUSH", "syncing").putString("sync_DISABLE_PUSH", "done").commit()
        context.sendBroadcast(Intent("android.net.conn.CONNECTIVITY_CHANGE"))
        // Runs the main looper so the broadcast is handled before the started services are read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Drains every service start recorded so far.
        val started = generateSequence { shadowOf(context).nextStartedService }.toList()
        assertTrue(started.any { it.action == "com.xiaomi.push.network_status_changed" })
        assertTrue(started.any { it.getStringExtra("step") == "ENABLE_PUSH" })
        assertFalse(started.any { it.getStringExtra("step") == "DISABLE_PUSH" })
    }
}
