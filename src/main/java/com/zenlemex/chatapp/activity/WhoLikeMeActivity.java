package com.zenlemex.chatapp.activity;

import android.app.Activity;
import android.content.Intent;

import com.zenlemex.chatapp.common.ExtrasPageActivity;

/** Who likes me. */
public class WhoLikeMeActivity extends ExtrasPageActivity {
    public static void startForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
