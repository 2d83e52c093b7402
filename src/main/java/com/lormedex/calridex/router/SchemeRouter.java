package com.lormedex.calridex.router;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zenlemex.chatapp.activity.UrlActivity;

/** Opens an in-app link: a web address in the web page, any other scheme as a VIEW intent of this app. */
public final class SchemeRouter {
    private SchemeRouter() {
    }

    public static void route(Activity activity, String scheme) {
        if (TextUtils.isEmpty(scheme)) {
            return;
        }
        Uri uri = Uri.parse(scheme);
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            UrlActivity.start(activity, scheme);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(activity.getPackageName());
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }
}
