/*
 * Opens the following list of uid for a result, with isSelf as an extra. The outcome returns to
 * the caller under requestCode.
 */
package com.zenlemex.chatapp.mine.others;

import android.app.Activity;
import android.content.Intent;

import com.zenlemex.chatapp.common.ExtrasPageActivity;

/** Following of a user (extras uid, isSelf). */
public class FollowingActivity extends ExtrasPageActivity {
    public static void startForResult(Activity activity, String uid, boolean isSelf, int requestCode) {
        Intent intent = new Intent(activity, FollowingActivity.class).putExtra("uid", uid).putExtra("isSelf", isSelf);
        activity.startActivityForResult(intent, requestCode);
    }
}
