/*
 * Opens a web page full-screen in a WebView built in code. The start, startForResult and
 * openForResult methods all go through intent, which packs the URL with the flag, web_type and raw
 * extras. onCreate loads the URL, resolving it against Consts.BASE_M_URL_SERVER when it has no
 * scheme. Back steps through the page history before leaving, and the WebView is destroyed with
 * the activity.
 */
package com.zenlemex.chatapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.gj.basemodule.common.Consts;

/**
 * A web page. The URL comes in "url"; a path without a scheme is a page of the web server
 * (Consts.BASE_M_URL_SERVER). The other start arguments travel as extras.
 */
public class UrlActivity extends AppCompatActivity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_FLAG = "flag";
    public static final String EXTRA_WEB_TYPE = "web_type";
    public static final String EXTRA_RAW = "raw";

    private WebView webView;

    /**
     * Defaults: flag false, web type 0, raw false.
     */
    public static void start(Context context, String url) {
        context.startActivity(intent(context, url, false, 0, false));
    }

    public static void start(Context context, String url, boolean flag, int webType) {
        context.startActivity(intent(context, url, flag, webType, false));
    }

    public static void start(Context context, String url, boolean flag, int webType, boolean raw) {
        context.startActivity(intent(context, url, flag, webType, raw));
    }

    public static void startForResult(Activity activity, String url, boolean flag, int requestCode) {
        activity.startActivityForResult(intent(activity, url, flag, 0, false), requestCode);
    }

    public static void openForResult(Activity activity, String url, boolean flag, int requestCode, boolean raw) {
        activity.startActivityForResult(intent(activity, url, flag, 0, raw), requestCode);
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when context is not an activity, because Android refuses to
     * start an activity from a non-activity context without it.
     */
    private static Intent intent(Context context, String url, boolean flag, int webType, boolean raw) {
        Intent intent = new Intent(context, UrlActivity.class)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_FLAG, flag)
                .putExtra(EXTRA_WEB_TYPE, webType)
                .putExtra(EXTRA_RAW, raw);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // The page's title, once received, becomes the activity's title.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setTitle(title);
            }
        });
        setContentView(webView);
        String url = getIntent().getStringExtra(EXTRA_URL);
        // Without a url extra nothing loads and the page stays blank.
        if (url != null) {
            // A URL containing "://" loads as given. Otherwise it is appended to the server base,
            // with a slash inserted when the path lacks a leading one, so "pay/index" and
            // "/pay/index" both become BASE_M_URL_SERVER + "/pay/index".
            webView.loadUrl(url.contains("://") ? url : Consts.BASE_M_URL_SERVER + (url.startsWith("/") ? "" : "/") + url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's own history and closes the activity only when there is no
        // earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroying the WebView releases its internal resources together with the activity.
        webView.destroy();
        super.onDestroy();
    }
}
