/*
 * Checks both paths of PermissionHelper.requestPermissionsWithNoticeVarargs. With the camera
 * permission missing, it first shows an explanation dialog, and cancelling that dialog reports
 * denied and then dismiss. Once the permission is granted, no dialog appears and the callback is
 * told straight away that the request can proceed.
 */
package com.gj.basemodule.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.gj.basemodule.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    @Test
    public void missingPermissionAsksFirstAndGrantedOneGoesStraightOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        PermissionHelper.PermissionCallback callback = new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionCanRequest() {
                calls.add("request");
            }

            @Override
            public void onNoticeDenied() {
                calls.add("denied");
            }

            @Override
            public void dismiss() {
                calls.add("dismiss");
            }
        };

        PermissionHelper.requestPermissionsWithNoticeVarargs(activity, "why", callback, Manifest.permission.CAMERA);
        Dialog notice = ShadowDialog.getLatestDialog();
        notice.findViewById(R.id.notice_cancel).performClick();
        // The expected callbacks are checked only after queued main-thread work has run, so the
        // looper is idled first.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("denied", "dismiss"), calls);

        calls.clear();
        Shadows.shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Clearing Robolectric's record of shown dialogs means the null check below proves the
        // second call showed none, rather than finding the first one again.
        ShadowDialog.reset();
        PermissionHelper.requestPermissionsWithNoticeVarargs(activity, "why", callback, Manifest.permission.CAMERA);
        assertNull(ShadowDialog.getLatestDialog());
        // With the permission held, only onPermissionCanRequest runs. Neither denied nor dismiss
        // is called.
        assertEquals(List.of("request"), calls);
    }
}
