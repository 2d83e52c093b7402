package com.calridex.audiochat.onevone.activity;

import android.app.Activity;
import android.os.Bundle;

import com.gj.basemodule.BaseApp;
import com.lormedex.calridex.common.push.BasePush;
import com.lormedex.calridex.mode.PushMessage;

/** Opened by a push notification's tap: hands the tap to its push handler and closes. */
public class TempActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushMessage message = (PushMessage) getIntent().getSerializableExtra(BasePush.EXTRA_PUSH_MESSAGE);
        if (message != null) {
            // This activity counts itself: the app was open when another one is alive.
            BasePush.of(this, message).onPushClicked(this, message, BaseApp.activityCount > 1);
        }
        finish();
    }
}
