/*
 * Opens the followers page for a given user and sends its result back to the caller under
 * requestCode; the page is given the uid and isSelf extras.
 */
package com.lormedex.calridex.user.act;

import android.app.Activity;
import android.content.Intent;

import com.zenlemex.chatapp.common.ExtrasPageActivity;

/** Followers of a user (extras uid, isSelf). */
public class FollowersActivity extends ExtrasPageActivity {
    public static void startForResult(Activity activity, String uid, boolean isSelf, int requestCode) {
        Intent intent = new Intent(activity, FollowersActivity.class).putExtra("uid", uid).putExtra("isSelf", isSelf);
        activity.startActivityForResult(intent, requestCode);
    }
}
