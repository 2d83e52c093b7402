/*
 * Looks through the system's list of running services and compares each one's class name with the
 * given service class.
 */
package com.gj.basemodule.utils;

import android.app.ActivityManager;
import android.content.Context;

import tv.zenlemex.core.util.AppUtils;

public final class ServiceUtils {
    private ServiceUtils() {
    }

    /** Whether this app runs a service of that class (a null context means the app's). */
    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context, Class<?> service) {
        Context ctx = context != null ? context : AppUtils.getContext();
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for the whole list so nothing is cut off; the match needs the
        // fully qualified class name.
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (service.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
