package com.zenlemex.chatapp.match.activity;

import android.content.Context;
import android.content.Intent;

import com.gj.basemodule.common.OnSerialDialogDismissEvent;
import com.zenlemex.chatapp.common.ExtrasPageActivity;

import org.greenrobot.eventbus.EventBus;

/** The match guide, a queued popup: closing it lets the main screen's queue move on. */
public class CardAnimationFirstActivity extends ExtrasPageActivity {

    public static void start(Context context) {
        open(context, new Intent(context, CardAnimationFirstActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            EventBus.getDefault().post(new OnSerialDialogDismissEvent());
        }
    }
}
