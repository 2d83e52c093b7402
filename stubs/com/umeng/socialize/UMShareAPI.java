// Stand-in for the Umeng share SDK's UMShareAPI, a closed sign-in (OAuth) service. Nothing signs in
// here: a request waits for the host activity's onActivityResult, whose RESULT_OK extras are handed
// to the listener as the platform's answer; any other result cancels it.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    public static final int ACTION_AUTHORIZE = 0, ACTION_GET_PROFILE = 2;
    private static UMShareAPI instance;
    private final Context context;
    private SHARE_MEDIA pendingPlatform;
    private UMAuthListener pendingListener;
    private int pendingAction;

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI(context);
        }
        return instance;
    }

    /** Whether the platform's app is installed on this device. */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        String pkg = platform == SHARE_MEDIA.QQ ? "com.tencent.mobileqq"
                : platform == SHARE_MEDIA.WEIXIN ? "com.tencent.mm" : "com.sina.weibo";
        try {
            activity.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        request(platform, listener, ACTION_AUTHORIZE);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        request(platform, listener, ACTION_GET_PROFILE);
    }

    private void request(SHARE_MEDIA platform, UMAuthListener listener, int action) {
        pendingPlatform = platform;
        pendingListener = listener;
        pendingAction = action;
        listener.onStart(platform);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMAuthListener listener = pendingListener;
        if (listener == null) {
            return;
        }
        pendingListener = null;
        if (resultCode != Activity.RESULT_OK || data == null || data.getExtras() == null) {
            listener.onCancel(pendingPlatform, pendingAction);
            return;
        }
        Map<String, String> map = new HashMap<>();
        Bundle extras = data.getExtras();
        for (String key : extras.keySet()) {
            // An extra holding null reaches the listener as the text "null", since String.valueOf
            // is used; numbers and booleans also arrive as their text.
            map.put(key, String.valueOf(extras.get(key)));
        }
        listener.onComplete(pendingPlatform, pendingAction, map);
    }

    public void release() {
        pendingListener = null;
    }
}
