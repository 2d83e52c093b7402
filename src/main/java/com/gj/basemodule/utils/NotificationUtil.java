/*
 * Reports whether this app may show notifications, asking NotificationManagerCompat for the given
 * context.
 */
package com.gj.basemodule.utils;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public final class NotificationUtil {
    private NotificationUtil() {
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
