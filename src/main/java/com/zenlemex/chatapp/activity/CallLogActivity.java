package com.zenlemex.chatapp.activity;

import android.app.Activity;
import android.content.Intent;

import com.zenlemex.chatapp.common.ExtrasPageActivity;

/** The call log. */
public class CallLogActivity extends ExtrasPageActivity {
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, CallLogActivity.class));
    }
}
