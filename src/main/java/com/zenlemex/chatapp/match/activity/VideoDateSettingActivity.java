package com.zenlemex.chatapp.match.activity;

import android.content.Context;
import android.content.Intent;

import com.zenlemex.chatapp.common.ExtrasPageActivity;

/** Video dating settings. */
public class VideoDateSettingActivity extends ExtrasPageActivity {
    public static void start(Context context) {
        open(context, new Intent(context, VideoDateSettingActivity.class));
    }
}
