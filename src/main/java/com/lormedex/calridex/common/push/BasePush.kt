package com.lormedex.calridex.common.push

import android.content.Context
import android.content.Intent
import com.lormedex.calridex.mode.PushMessage

/** One kind of push: shows its notification (proceed) and handles the tap on it (onPushClicked). */
abstract class BasePush(ctx: Context, private val pushMessage: PushMessage) {
    private val appContext: Context = ctx.applicationContext

    abstract fun proceed()

    abstract fun onPushClicked(context: Context, message: PushMessage, isInApp: Boolean)

    /** The tap's broadcast; PushClickReceiver hands it back to onPushClicked. */
    fun buildIntent(): Intent =
        Intent(appContext, PushClickReceiver::class.java).putExtra(EXTRA_PUSH_MESSAGE, pushMessage)

    companion object {
        const val EXTRA_PUSH_MESSAGE = "extra_push_message"

        /** The handler of a received push (offline reminders are the only kind). */
        @JvmStatic
        fun of(context: Context, message: PushMessage): BasePush = OfflineRemindPush(context, message)
    }
}
