/*
 * Reads the display width in pixels from the context's resource display metrics.
 */
package com.gj.basemodule.utils;

import android.content.Context;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
