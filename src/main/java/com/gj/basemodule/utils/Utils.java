package com.gj.basemodule.utils;

import android.widget.TextView;

import com.gj.basemodule.common.Consts;
import com.gj.basemodule.model.AppLevelIcon;
import com.google.gson.Gson;

import java.util.Map;

import tv.zenlemex.core.util.AppUtils;
import tv.zenlemex.core.util.SpUtils;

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

    /** The wealth (user) level's icon from the downloaded level config ("" when it has none). */
    public static String getWealthLevelUrl(int level) {
        AppLevelIcon icons = levelIcons();
        return iconUrl(icons == null ? null : icons.userLevel, level);
    }

    /** The charm (anchor) level's icon from the downloaded level config ("" when it has none). */
    public static String getCharmLevelUrl(int level) {
        AppLevelIcon icons = levelIcons();
        return iconUrl(icons == null ? null : icons.anchorLevel, level);
    }

    /** What AppConfig.parseLevelConfigInfo stored under "level_icons". */
    private static AppLevelIcon levelIcons() {
        return new Gson().fromJson(SpUtils.INSTANCE.getString("level_icons", ""), AppLevelIcon.class);
    }

    private static String iconUrl(Map<String, String> icons, int level) {
        String url = icons == null ? null : icons.get(String.valueOf(level));
        if (url == null) {
            return "";
        }
        return url.contains("://") ? url : Consts.BASE_M_URL_SERVER + url;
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
