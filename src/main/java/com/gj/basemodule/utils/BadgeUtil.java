/*
 * Sends one broadcast naming the app's launcher activity and the count. There is no feedback on
 * whether any launcher applies it.
 */
package com.gj.basemodule.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/** Sets the launcher icon's badge through the badge broadcast that launchers without a vendor SDK listen to. */
public final class BadgeUtil {
    private BadgeUtil() {
    }

    public static void setBadgeCount(int count, Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launch == null ? null : launch.getComponent();
        // With no launch intent or no component, there is nothing to badge, so nothing is sent.
        if (component == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        // Negative counts are sent as 0.
        intent.putExtra("badge_count", Math.max(count, 0));
        intent.putExtra("badge_count_package_name", component.getPackageName());
        intent.putExtra("badge_count_class_name", component.getClassName());
        context.sendBroadcast(intent);
    }
}
