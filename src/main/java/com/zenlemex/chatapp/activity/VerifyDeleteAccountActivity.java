/*
 * Screen for the identity check that follows the delete-account countdown, built on
 * BaseMFragmentActivity with the activity_verify_delete_account layout.
 */
package com.zenlemex.chatapp.activity;

import android.content.Context;
import android.content.Intent;

import com.chunlian.jiaoyou.R;
import com.gj.basemodule.base.BaseMFragmentActivity;

/** The identity check that follows the delete-account countdown. */
public class VerifyDeleteAccountActivity extends BaseMFragmentActivity {

    /**
     * Adds no FLAG_ACTIVITY_NEW_TASK, so callers pass an activity context.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, VerifyDeleteAccountActivity.class));
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_verify_delete_account;
    }
}
