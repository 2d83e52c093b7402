/*
 * Posts and removes the single incoming-call notification under a fixed id. show builds
 * ChatCallActivity's ringing intent with the call's uid, type, RTC type and logId, plus the
 * manager's vipLevel and mbId. It wraps that intent in one PendingIntent, used both as the tap
 * action and as the full-screen intent, and posts it on the call channel. ChatCallActivity calls
 * cancel when its answer or decline button is tapped.
 */
package com.calridex.audiochat.onevone.common;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.calridex.audiochat.R;
import com.calridex.audiochat.onevone.activity.ChatCallActivity;
import com.calridex.audiochat.onevone.helper.NotificationHelper;
import com.gj.basemodule.utils.PendingIntentFlags;

/** The incoming-call notification: its tap opens the ringing screen. */
public class CallNotifications {
    /**
     * One fixed id for every call notification: a new show replaces the one already posted, and
     * cancel removes whichever is showing.
     */
    public static final int NOTIFICATION_ID = 0x0CA11;

    public static void show(Context context, String uid, String nickname, boolean isVideo, int rtcType, int logId) {
        ChatCallManger callManager = ChatCallManger.getInstance();
        // from is passed as 3 and fee as 0 here. vipLevel and mbId are read from the
        // ChatCallManger singleton, so the notification carries whatever values it holds at
        // posting time.
        Intent intent = ChatCallActivity.incomingIntent(context, uid, 3, isVideo, rtcType, callManager.vipLevel, callManager.mbId, 0)
                .putExtra(ChatCallActivity.EXTRA_LOG_ID, logId);
        // Request code 0 with FLAG_UPDATE_CURRENT means a later show reuses the same PendingIntent
        // and overwrites its extras with the newer call's.
        PendingIntent pending = PendingIntent.getActivity(context, 0, intent, PendingIntentFlags.compat(PendingIntent.FLAG_UPDATE_CURRENT));
        String type = context.getString(isVideo ? R.string.call_video : R.string.call_voice);
        // A null or empty nickname falls back to the uid: with nickname null and uid "1001", the
        // title is "1001".
        String name = nickname == null || nickname.isEmpty() ? uid : nickname;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationHelper.CALL_CHANNEL_ID)
                .setSmallIcon(R.drawable.icon_logo)
                .setContentTitle(name)
                .setContentText(context.getString(R.string.call_incoming, type, name))
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pending)
                .setFullScreenIntent(pending, true)
                .setAutoCancel(true);
        // setAutoCancel removes the notification when a tap opens the ringing screen.
        manager(context).notify(NOTIFICATION_ID, builder.build());
    }

    public static void cancel(Context context) {
        manager(context).cancel(NOTIFICATION_ID);
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
