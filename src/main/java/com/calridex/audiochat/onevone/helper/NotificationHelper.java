/*
 * Constructing it registers a high-importance notification channel under CALL_CHANNEL_ID, the id
 * that notifications pass to be posted on it.
 */
package com.calridex.audiochat.onevone.helper;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/** Creates the channel that incoming-call notifications are posted on. */
public class NotificationHelper {
    public static final String CALL_CHANNEL_ID = "call_channel";

    public NotificationHelper(Context context, String channelName) {
        // Channels exist only from API 26, so on older devices nothing is registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CALL_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
    }
}
