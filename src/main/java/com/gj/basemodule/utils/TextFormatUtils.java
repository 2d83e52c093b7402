package com.gj.basemodule.utils;

import android.text.TextUtils;

public final class TextFormatUtils {
    private TextFormatUtils() {
    }

    /** The remark I gave the user if any, else their nickname ("" when neither). */
    public static String getDisplayName(String nickname, String remark) {
        if (!TextUtils.isEmpty(remark)) {
            return remark;
        }
        return nickname == null ? "" : nickname;
    }
}
