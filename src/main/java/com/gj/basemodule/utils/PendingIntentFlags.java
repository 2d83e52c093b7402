package com.gj.basemodule.utils;

import android.app.PendingIntent;
import android.os.Build;

public final class PendingIntentFlags {
    private PendingIntentFlags() {
    }

    /** Adds FLAG_IMMUTABLE where Android 12+ requires a mutability flag. */
    public static int compat(int flags) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? flags | PendingIntent.FLAG_IMMUTABLE : flags;
    }
}
