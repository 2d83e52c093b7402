package com.zenlemex.chatapp.activity;

import android.content.Context;
import android.content.Intent;

import com.zenlemex.chatapp.common.ExtrasPageActivity;

/** Asks the user to upload an avatar before chatting. */
public class ChatGuideUploadAvatarActivity extends ExtrasPageActivity {
    public static void start(Context context, int from) {
        open(context, new Intent(context, ChatGuideUploadAvatarActivity.class).putExtra("from", from));
    }
}
