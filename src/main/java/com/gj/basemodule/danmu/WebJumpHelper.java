/*
 * Passes the URL to UrlJumpHelper.jump, which drops null activities and empty URLs.
 */
package com.gj.basemodule.danmu;

import android.app.Activity;

/** See {@link UrlJumpHelper}. */
public final class WebJumpHelper {
    private WebJumpHelper() {
    }

    public static void open(Activity activity, String url) {
        UrlJumpHelper.jump(activity, url);
    }
}
