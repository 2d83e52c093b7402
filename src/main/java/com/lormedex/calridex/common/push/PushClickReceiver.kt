/*
 * Turns a notification-tap broadcast back into a call on the push handler.
 */
package com.lormedex.calridex.common.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.lormedex.calridex.mode.PushMessage

/** Receives a notification tap broadcast (BasePush.buildIntent) and dispatches it. */
class PushClickReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // The tap is dropped if the intent has no PushMessage extra, or one of another type.
        val message = intent.getSerializableExtra(BasePush.EXTRA_PUSH_MESSAGE) as? PushMessage ?: return
        // The handler is rebuilt through BasePush.of. isInApp says whether the app was in the
        // foreground at the time of the tap.
        BasePush.of(context, message).onPushClicked(context, message, NotificationHelper.isAppForeground())
    }
}
