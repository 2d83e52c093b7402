/*
 * Builds and posts push notifications and the channels they use, plus small helpers for app state
 * and for opening the main screen. When a notification is tapped, showNotification on HarmonyOS or
 * on API levels above 30 opens TempActivity with the PushMessage attached. On other versions it
 * fires the caller's intent as a broadcast through createPendingIntent. It then builds the
 * notification, creates its channel on API 26+ and posts it under a random id.
 * createNotificationChannel builds a similar channel whose sound is found by name through
 * getSoundUri.
 */
package com.lormedex.calridex.common.push

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import com.lormedex.calridex.mode.PushMessage
import com.calridex.audiochat.onevone.activity.TempActivity
import com.gj.basemodule.BaseApp
import com.gj.basemodule.common.Constants
import com.gj.basemodule.prefs.UserPrefs
import com.gj.basemodule.utils.PendingIntentFlags
import com.gj.basemodule.utils.Utils
import com.zenlemex.chatapp.activity.ChatMainActivity
import com.umeng.R
import java.util.UUID
import tv.zenlemex.core.util.AppUtils

/**
 * 通知管理器
 */
class NotificationHelper private constructor() {

    companion object {

        /**
         * Needs API 26 because NotificationChannel exists only from Android O, so callers on older
         * versions must check the version first. Android keeps the sound, vibration and importance
         * of a channel id that already exists, so a call with a new sound for an old channelId has
         * no effect on those settings.
         */
        @RequiresApi(26)
        fun createNotificationChannel(
            context: Context, channelId: String, channelName: String?, importance: Int,
            channelDescription: String?, sound: String
        ) {
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val notificationChannel = NotificationChannel(
                channelId,
                channelName,
                importance
            )
            notificationChannel.enableLights(true)
            notificationChannel.enableVibration(true)
            notificationChannel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 600)
            notificationChannel.setBypassDnd(true)
            notificationChannel.setShowBadge(true)

            //设置自定义通知
            val audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build()
            // An empty or unknown sound name makes getSoundUri return null, so the channel is
            // created with no sound.
            notificationChannel.setSound(getSoundUri(context, sound), audioAttributes)
            notificationManager.createNotificationChannel(notificationChannel)
        }

        /**
         * Returns true while BaseApp.activityCount is above zero: with one activity it is true,
         * with 0 it is false.
         */
        @JvmStatic
        fun isAppForeground(): Boolean {
            return BaseApp.activityCount > 0
        }

        /**
         * OfflineRemindPush uses this stored flag to choose between the message list, the main
         * screen, the login screen and the welcome screen.
         */
        fun isLoggedIn(): Boolean {
            return UserPrefs.getInstance().logged
        }

        //显示通知信息
        fun showNotification(
            context: Context,
            intent: Intent,
            title: String?,
            message: String,
            bitmap: Bitmap,
            pushMessage: PushMessage
        ) {
            // The id depends only on the package id, so every notification from this method goes
            // to the same channel.
            val channelId = "new_channelId_normal_" + Constants.PACKAGE_ID
            var contentIntent: PendingIntent? = null
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // 鸿蒙系统或 Android 11 以上改为通过 TempActivity 打开
            if (Utils.isHarmonyOs() || Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                // A new random request code on each push keeps each PendingIntent distinct, so
                // FLAG_UPDATE_CURRENT does not give an earlier notification the later push message.
                val requestCode = UUID.randomUUID().hashCode()
                // TempActivity reads the PushMessage from the BasePush.EXTRA_PUSH_MESSAGE extra.
                // CLEAR_TOP together with SINGLE_TOP makes an existing TempActivity on top receive
                // the intent instead of a new instance being created.
                val harmonyIntent = Intent(context, TempActivity::class.java)
                harmonyIntent.putExtra(BasePush.EXTRA_PUSH_MESSAGE, pushMessage)
                harmonyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                harmonyIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                contentIntent = PendingIntent.getActivity(
                    context,
                    requestCode, harmonyIntent,
                    PendingIntentFlags.compat(PendingIntent.FLAG_UPDATE_CURRENT)
                )
            } else {
                // On these versions a tap sends the caller's intent as a broadcast, not as an
                // activity start.
                contentIntent = createPendingIntent(context, intent)
            }
            val builder = NotificationCompat.Builder(context, channelId)
            builder.setSmallIcon(com.chunlian.jiaoyou.R.drawable.icon_logo)
            builder.setLargeIcon(bitmap)
            builder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
            builder.color = AppUtils.getColor(com.chunlian.jiaoyou.R.color.a_text_color_ff0071)
            builder.setTicker(message)
            builder.setWhen(System.currentTimeMillis())
            builder.setContentTitle(title)
            builder.setContentText(message)
            builder.setContentIntent(contentIntent)
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            // DEFAULT_ALL asks for the default sound, vibration and lights. On API 26+ the channel
            // settings below decide these instead.
            builder.setDefaults(Notification.DEFAULT_ALL)
            val notification: Notification = builder.build()
            // FLAG_AUTO_CANCEL removes the notification once the user taps it.
            notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
            val uri = Uri.parse("android.resource://" + context.packageName + "/2131755013")
            // On API 26+ a notification posted to a channel that does not exist is not shown, so
            // the channel is created before notify. Repeating this on every call leaves an
            // existing channel's sound and importance as they were.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationChannel = NotificationChannel(
                    channelId,
                    AppUtils.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_HIGH
                )
                notificationChannel.enableLights(true)
                notificationChannel.enableVibration(true)
                notificationChannel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 600)
                notificationChannel.setBypassDnd(true)
                notificationChannel.setShowBadge(true)
                val audioAttributes = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build()
                // The sound is set only when the channel is first created under this channelId.
                notificationChannel.setSound(uri, audioAttributes)
                notificationManager.createNotificationChannel(notificationChannel)
            }
            // A new random id on each call keeps earlier notifications visible: two pushes give
            // two ids and both stay in the shade.
            notificationManager.notify(UUID.randomUUID().hashCode(), notification)
        }

        /**
         * FLAG_ACTIVITY_NEW_TASK is required when context is not an Activity, such as an
         * application or service context.
         */
        fun openMainActivity(context: Context) {
            val intent = Intent(context, ChatMainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }


        /**
         * 从res资源文件中查找对应名称的音频，找到时返回该音频的资源Uri
         *
         * @param context    context
         * @param soundName 音频资源名称
         * @return 提示音资源的Uri，未找到时为null
         */
        private fun getSoundUri(context: Context, soundName: String): Uri? {
            try {
                if (TextUtils.isEmpty(soundName)) {
                    return null
                }
                val res: Int = context.resources.getIdentifier(
                    soundName, "raw",
                    context.packageName
                )
                if (res != 0) {
                    val result =
                        Uri.parse("android.resource://" + context.packageName + "/" + res)
                    Log.d(
                        "",
                        "found sound uri:" + Uri.parse("android.resource://" + context.packageName + "/" + soundName)
                            .toString()
                    )
                    return result
                } else {
                    Log.w("", "not found sound:$soundName")
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            return null
        }

        private fun createPendingIntent(context: Context, intent: Intent): PendingIntent {
            return PendingIntent.getBroadcast(
                context, UUID.randomUUID().hashCode(), intent,
                PendingIntentFlags.compat(
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
        }
    }
}
