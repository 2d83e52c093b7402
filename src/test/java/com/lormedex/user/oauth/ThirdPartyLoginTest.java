/*
 * Checks that each ThirdPartyLogin method returns a stream that either emits one LoginResult and
 * completes or completes empty. The streams are driven by results fed to handleActivityResult, as
 * a host activity would feed them.
 */
package com.lormedex.user.oauth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.observers.TestObserver;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {

    @Test
    public void platformAnswersBecomeLoginResultsAndMissingAppsOrCancelCompleteEmpty() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ThirdPartyLogin login = new ThirdPartyLogin(activity);

        // QQ is not installed: nothing is asked, the stream ends empty.
        login.qqLogin().test().assertNoValues().assertComplete();

        // Weibo: the answer arrives through the host's onActivityResult.
        TestObserver<LoginResult> sina = login.sinaLogin().test();
        sina.assertNoValues().assertNotComplete();
        // This request code with RESULT_OK is expected to resolve the pending Weibo stream from
        // these extras.
        login.handleActivityResult(32973, Activity.RESULT_OK, new Intent()
                .putExtra("access_token", "tok").putExtra("uid", "u1").putExtra("expires_in", "3600"));
        // The token comes first, expires_in third and uid last; the other fields stay null.
        sina.assertValue(new LoginResult("tok", null, "3600", null, null, "u1")).assertComplete();

        // WeChat installed, the user cancels: no result, no error.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        // Installing the package makes WeChat count as present, unlike QQ above.
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        TestObserver<LoginResult> wx = login.weChatLogin().test();
        wx.assertNotComplete();
        // A cancel with request code 0 and null data completes the pending WeChat stream with no
        // value.
        login.handleActivityResult(0, Activity.RESULT_CANCELED, null);
        wx.assertNoValues().assertNoErrors().assertComplete();
        login.release();
    }
}
