package com.gj.basemodule.danmu;

import android.app.Activity;

/** See {@link UrlJumpHelper}; the page options the web page has no use for are not kept. */
public final class WebPageHelper {
    private WebPageHelper() {
    }

    public static void openWebPage(Activity activity, String url, boolean flag, int webType, Object extra,
                                   boolean second, boolean third, int source) {
        UrlJumpHelper.jump(activity, url, flag, webType);
    }
}
