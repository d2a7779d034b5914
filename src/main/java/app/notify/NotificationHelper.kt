/*
 * Shows a system notification for a push message. Messages without a title or alert are skipped,
 * and the NotificationManager is fetched once and cached. On Android O and later a high-importance
 * channel is created. The click opens MainActivity, some vendor launchers get a badge count of 1,
 * and the message is posted under its m_id. Sound and vibration come from the message's voice and
 * vibrate flags, through the channel or through the builder defaults.
 */
package app.notify

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationCompat
import com.ixbenor.hulk.MainActivity
import com.ixbenor.hulk.notification.NotificationEntity

/**
 * ClassName      NotificationHelper
 *
 * Description    系统通知模块
 */
object NotificationHelper {

    /**
     * Stays null until the first show call and is reused by later calls.
     */
    var mNotificationManager: NotificationManager? = null
    var listener: ((String) -> Unit)? = null

    @SuppressLint("UnspecifiedImmutableFlag")
    fun show(context: Context, message: NotificationEntity?) {
        // A null message, or an empty title or alert, shows nothing.
        if (message == null || message.title.isEmpty() || message.alert.isEmpty())
            return

        if (mNotificationManager == null) {
            mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }

        // The same id is the PendingIntent request code and the notify id, so a later message with
        // an equal m_id replaces the shown notification.
        val nId = message.m_id.toInt()
        val channelName = context.packageName + ".hulk_push"

        // 渠道创建
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Once a channel with this id exists, creating it again does not change its sound or
            // vibration. Only the flags of the first message that created it apply on these
            // versions.
            val notificationChannel = NotificationChannel(
                channelName,
                "${context.applicationInfo.loadLabel(context.packageManager)}推送通道",
                NotificationManager.IMPORTANCE_HIGH
            )
            notificationChannel.setBypassDnd(true)
            notificationChannel.setShowBadge(true)
            notificationChannel.enableVibration(message.vibrate == 1)

            // voice 0 removes the channel sound; any other value keeps the default sound.
            if (message.voice == 0) {
                notificationChannel.setSound(null, null)
            }
            mNotificationManager?.createNotificationChannel(notificationChannel)
        }

        // 点击跳转数据
        val bundle =  Bundle()
        // The whole message, as its toString text, reaches MainActivity under param_data.
        val intent = Intent(context, MainActivity::class.java).apply {
            putExtra("param_data", message.toString())
            setPackage(context.packageName)
        }
        // The notification id is the request code, so each notification keeps its own
        // PendingIntent; FLAG_UPDATE_CURRENT refreshes it when the same m_id comes again.
        val pendingIntent = PendingIntent.getActivity(context, nId, intent, PendingIntent.FLAG_UPDATE_CURRENT)

        // 参数封装
        val builder: NotificationCompat.Builder = NotificationCompat.Builder(context, channelName)
            .setSmallIcon(context.applicationInfo.icon)
            .setContentTitle(message.title)               // 标题
            .setContentText(message.alert)                // 内容
            .setContentIntent(pendingIntent)              // PendingIntent
            .setWhen(System.currentTimeMillis())
            .setAutoCancel(true)
            .setNumber(1)                                 // 是否传递数字
            .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
            .setShowWhen(true)                          // 是否显示时间

        // Badges are set per vendor: Huawei through its launcher content provider, vivo through a
        // broadcast. Other manufacturers only get the builder's setNumber(1).
        if (Build.MANUFACTURER == "HUAWEI") {
            //华为角标
            bundle.putString("package", context.packageName)
            val packageManager = context.packageManager
            val launcherIntent = Intent(Intent.ACTION_MAIN).apply {
                setPackage(context.packageName)
                addCategory(Intent.CATEGORY_LAUNCHER)
            }
            // Looks for launcher activities that match by default first, then for any match. The
            // !! below throws if neither is found.
            val resolveInfo = packageManager.resolveActivity(launcherIntent, PackageManager.MATCH_DEFAULT_ONLY)
                ?: packageManager.resolveActivity(launcherIntent, 0)
            bundle.putString("class", resolveInfo!!.activityInfo.name)
            bundle.putInt("badgenumber", 1)
            context.contentResolver.call(
                Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                "change_badge",
                null,
                bundle
            )
        } else if (Build.MANUFACTURER == "vivo") {
            try {
                val tempIntent = Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM")
                tempIntent.putExtra("packageName", context.packageName)
                // Null when the package has no launch intent, and it is sent as is.
                val launchClassName = context.packageManager
                    .getLaunchIntentForPackage(context.packageName)?.component?.className
                tempIntent.putExtra("className", launchClassName)
                tempIntent.putExtra("notificationNum", 1)
                context.sendBroadcast(tempIntent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // 响铃震动配置
        val whichDefault = if (message.vibrate == 1 && message.voice == 1) {
            NotificationCompat.DEFAULT_ALL
        } else if (message.vibrate == 1) {
            NotificationCompat.DEFAULT_VIBRATE
        } else if (message.voice == 1) {
            NotificationCompat.DEFAULT_SOUND
        } else {
            99
        }

        // 执行
        if (whichDefault != 99) builder.setDefaults(whichDefault)
        val notification = builder.build()
        mNotificationManager?.notify(nId, notification)
    }
}
