package com.gj.basemodule.utils;

import android.Manifest;

import com.gj.basemodule.prefs.UserPrefs;

public final class PermissionUtils {
    /** A permission the user was asked for is not asked again for two days. */
    private static final long COOL_DOWN_MILLIS = 48 * 3600 * 1000L;

    private PermissionUtils() {
    }

    /** False while the permission's last request is cooling down; true records this request. */
    public static boolean canRequest(String permission) {
        if (!Manifest.permission.READ_PHONE_STATE.equals(permission)) {
            return true;
        }
        UserPrefs prefs = UserPrefs.getInstance();
        long now = System.currentTimeMillis();
        if (now - prefs.getGetReadPhoneStatePermissionTime() < COOL_DOWN_MILLIS) {
            return false;
        }
        prefs.saveGetReadPhoneStatePermissionTime(now);
        return true;
    }
}
