/*
 * Static forwards to AppUtils under other names: getFormatString calls formatString,
 * isFastDoubleClick calls the 500 ms isFastClick and dip2px calls dpToPx. A tap accepted here
 * therefore counts against AppUtils callers too, since both share one timestamp.
 */
package tv.zenlemex.core.util;

import android.content.Context;

/** Same role as AppUtils under the names some callers use; delegates to it. */
public final class UIUtils {
    private UIUtils() {
    }

    public static Context getContext() {
        return AppUtils.getContext();
    }

    public static void showToast(String msg) {
        AppUtils.showToast(msg);
    }

    public static void showToast(int resId) {
        AppUtils.showToast(resId);
    }

    public static String getString(int resId) {
        return AppUtils.getString(resId);
    }

    public static String getFormatString(int resId, Object... args) {
        return AppUtils.formatString(resId, args);
    }

    public static boolean isFastDoubleClick() {
        return AppUtils.isFastDoubleClick();
    }

    public static int getColor(int resId) {
        return AppUtils.getColor(resId);
    }

    public static int dip2px(int dp) {
        return AppUtils.dpToPx(dp);
    }
}
