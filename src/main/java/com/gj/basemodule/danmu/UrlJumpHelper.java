package com.gj.basemodule.danmu;

import android.content.Context;
import android.text.TextUtils;

import com.zenlemex.chatapp.activity.UrlActivity;

/** Opens a URL in the app's web page. WebJumpHelper and WebPageHelper are other names for it. */
public final class UrlJumpHelper {
    private UrlJumpHelper() {
    }

    public static void jump(Context context, String url) {
        jump(context, url, false, 0);
    }

    static void jump(Context context, String url, boolean flag, int webType) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        UrlActivity.start(context, url, flag, webType);
    }
}
