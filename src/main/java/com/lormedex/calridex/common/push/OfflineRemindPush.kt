/*
 * Handles the offline reminder push. proceed posts a notification with the message's title and
 * content, the app logo and the intent from buildIntent. onPushClicked decides where a tap leads,
 * depending on isInApp and on the login state. While the app is running, a tap either posts a
 * MessageListEvent or sends a logged-out user to login. Once the app has exited, a tap records an
 * OpenPushUser event and opens the main screen on its message section, or the welcome screen when
 * logged out.
 */
package com.lormedex.calridex.common.push

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.alibaba.android.arouter.launcher.ARouter
import com.chunlian.jiaoyou.R
import com.lormedex.calridex.mode.PushMessage
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.prefs.UserPrefs
import com.gj.rong.bean.MessageListEvent
import com.gj.rong.utils.EventBus2
import com.zenlemex.chatapp.activity.ChatMainActivity
import com.zenlemex.chatapp.activity.ChatWelcomeActivity
import app.core.util.log.AppLog

/**
 * Keeps context and message for proceed and also passes them to BasePush.
 */
class OfflineRemindPush(private val context: Context, private val message: PushMessage) : BasePush(context, message) {
    private val tag = "OffLineRemindPush"

    override fun onPushClicked(context: Context, message: PushMessage, isInApp: Boolean) {
        AppLog.log(tag, "OffLineRemindPush click is in app $isInApp")
        if (isInApp) {
            if (NotificationHelper.isLoggedIn()) {
                val messageEvent = MessageListEvent("messageList")
                EventBus2.getInstance().post(messageEvent)
            } else {
                AppLog.log(tag, "is no login")
                UserPrefs.getInstance().setLogged(false)
                // NEW_TASK together with CLEAR_TASK removes the existing screens, so Back from
                // login cannot return to screens that need a login.
                ARouter.getInstance().build("/login/LoginActivity").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .navigation()
            }
        } else {
            AppLog.log(tag, "app 已退出")
            // The OpenPushUser event is recorded only on this path, when the app has exited, and
            // not for taps made while the app is running.
            OperationHelper.build().onEvent("OpenPushUser")
            if (NotificationHelper.isLoggedIn()) {
                AppLog.log(tag, "isLogin")
                val intent = Intent(context, ChatMainActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // JUMP_TYPE_MESSAGE asks ChatMainActivity to open on its message section, not on
                // its default screen.
                intent.putExtra(ChatMainActivity.EXTRA_JUMP_TYPE, ChatMainActivity.JUMP_TYPE_MESSAGE)
                context.startActivity(intent)
            } else {
                val intent = Intent(context, ChatWelcomeActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
    }


    override fun proceed() {
        val intent = buildIntent()
        val title = message.title
        val content = message.content
        // The logo is passed as the large icon, because showNotification takes a non-null Bitmap.
        val bitmap: Bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.icon_logo)
        NotificationHelper.showNotification(context, intent, title, content, bitmap, message)
    }
}
