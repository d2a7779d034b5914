/*
 * Robolectric tests of NotificationHelper.show. They cover what gets posted, the channel used, the
 * tap intent each notification carries, and the badge updates for two launcher makers. Before each
 * test the helper's cached NotificationManager is cleared, so the helper talks to the current test
 * application's manager.
 */
package app.notify

import android.app.NotificationManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import com.ixbenor.hulk.notification.NotificationEntity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class NotificationHelperTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use takes a fresh shadow of the current manager.
     */
    private val manager get() = shadowOf(context.getSystemService(NotificationManager::class.java))

    /** Records the launcher badge calls a HUAWEI phone's launcher receives. */
    class BadgeProvider : ContentProvider() {
        override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
            // Records the method, class and badge number as one string, for example "change_badge
            // app.Launcher 1".
            calls.add("$method ${extras?.getString("class")} ${extras?.getInt("badgenumber")}")
            return null
        }
        override fun onCreate() = true
        override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
        override fun getType(uri: Uri) = null
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0

        // Kept in the companion so the assertions can read what the provider instance recorded.
        companion object { val calls = mutableListOf<String>() }
    }

    @Before
    fun freshNotificationManager() {
        NotificationHelper.mNotificationManager = null
    }

    @Test
    fun nothingIsPostedWithoutMessageTitleOrAlert() {
        // A null entity, an empty title and an empty alert must each leave nothing posted.
        NotificationHelper.show(context, null)
        NotificationHelper.show(context, NotificationEntity("1", "", "alert", 1, 1))
        NotificationHelper.show(context, NotificationEntity("2", "title", "", 1, 1))
        assertEquals(0, manager.size())
    }

    @Test
    fun vibrateWithoutVoiceGivesAVibratingSilentChannel() {
        NotificationHelper.show(context, NotificationEntity("1", "t", "a", 1, 0))
        // The channel ID is the package name plus ".hulk_push"; vibrate 1 with voice 0 must give
        // vibration and no sound.
        val channel = context.getSystemService(NotificationManager::class.java)!!
            .getNotificationChannel(context.packageName + ".hulk_push")
        assertEquals(true, channel.shouldVibrate())
        assertEquals(null, channel.sound)
    }

    @Test
    fun eachNotificationOpensWithItsOwnMessage() {
        NotificationHelper.show(context, NotificationEntity("1", "t", "first", 0, 0))
        NotificationHelper.show(context, NotificationEntity("2", "t", "second", 0, 0))
        // Notification 1 belongs to the first message; its PendingIntent must still carry "first"
        // after the second message is posted.
        val intent = shadowOf(manager.getNotification(1).contentIntent).savedIntent
        assertEquals("first", JSONObject(intent.getStringExtra("param_data")!!).getString("alert"))
    }

    @Test
    fun huaweiAndVivoLaunchersGetTheBadge() {
        // Build.MANUFACTURER is set by reflection so the helper takes its HUAWEI path.
        ReflectionHelpers.setStaticField(Build::class.java, "MANUFACTURER", "HUAWEI")
        // The provider is registered under the launcher's settings authority, so the badge call
        // lands in BadgeProvider.
        Robolectric.setupContentProvider(BadgeProvider::class.java, "com.huawei.android.launcher.settings")
        val launcher = Intent(Intent.ACTION_MAIN).setPackage(context.packageName).addCategory(Intent.CATEGORY_LAUNCHER)
        // A launcher activity is resolved for the package, which gives app.Launcher as the class
        // the badge names.
        shadowOf(context.packageManager).addResolveInfoForIntent(launcher, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { name = "app.Launcher"; packageName = context.packageName }
        })
        NotificationHelper.show(context, NotificationEntity("1", "t", "a", 0, 0))
        // Exactly one badge call, with count 1.
        assertEquals(listOf("change_badge app.Launcher 1"), BadgeProvider.calls)

        ReflectionHelpers.setStaticField(Build::class.java, "MANUFACTURER", "vivo")
        NotificationHelper.show(context, NotificationEntity("2", "t", "a", 0, 0))
        // On vivo the badge goes out as a broadcast; single also checks that exactly one was sent.
        val badge = shadowOf(context).broadcastIntents.single()
        assertEquals("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM", badge.action)
        assertEquals(1, badge.getIntExtra("notificationNum", 0))
    }
}
