/*
 * Opens profile editing for a result, which returns to the caller's onActivityResult under the
 * requestCode it passed.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.app.Activity;
import android.content.Intent;

import com.zenlemex.chatapp.common.ExtrasPageActivity;

/** Edit my profile. */
public class EditUserInfoActivity extends ExtrasPageActivity {
    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, EditUserInfoActivity.class), requestCode);
    }
}
