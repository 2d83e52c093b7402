/*
 * start builds an explicit intent for this page, with no extras, and hands it to the inherited
 * open helper.
 */
package com.zenlemex.login.activitys;

import android.content.Context;
import android.content.Intent;

import com.zenlemex.chatapp.common.ExtrasPageActivity;

/** Avatar upload. */
public class UploadAvatarActivity extends ExtrasPageActivity {
    public static void start(Context context) {
        open(context, new Intent(context, UploadAvatarActivity.class));
    }
}
