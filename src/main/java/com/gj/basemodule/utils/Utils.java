package com.gj.basemodule.utils;

import android.widget.TextView;

import com.gj.basemodule.common.Consts;

import tv.zenlemex.core.util.AppUtils;

public final class Utils {
    private Utils() {
    }

    /** True only for the text "true". */
    public static boolean strBool(String value) {
        return "true".equals(value);
    }

    public static boolean isFastDoubleClick(long windowMillis) {
        return AppUtils.isFastDoubleClick(windowMillis);
    }

    public static int dip2px(float dp) {
        return AppUtils.dp2px(dp);
    }

    /** A one-character span showing the image at url, w x h px, filled in when it arrives. */
    public static CharSequence getImageToSpannableString(TextView host, String url, int width, int height) {
        return ImageSpanUtils.getUrlImageSpan(host.getContext(), url, width, height, new ImageSpanUtils.DrawableTarget(host));
    }

    /** The wealth level's icon on the web server. */
    public static String getWealthLevelUrl(int level) {
        return Consts.BASE_M_URL_SERVER + "/level/wealth_" + level + ".png";
    }

    /** The charm level's icon on the web server. */
    public static String getCharmLevelUrl(int level) {
        return Consts.BASE_M_URL_SERVER + "/level/charm_" + level + ".png";
    }

    /** Whether the system is HarmonyOS (its BuildEx reports the brand "harmony"). */
    public static boolean isHarmonyOs() {
        try {
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            return "harmony".equalsIgnoreCase(String.valueOf(buildEx.getMethod("getOsBrand").invoke(null)));
        } catch (Exception e) {
            return false;
        }
    }
}
