package com.zenlemex.login.activitys;

import com.zenlemex.chatapp.common.ExtrasPageActivity;

/** Phone binding; returns RESULT_OK and posts PhoneBindEvent on EventBus once a phone is bound. */
public class PhoneBindActivity extends ExtrasPageActivity {
    public static class PhoneBindEvent {
    }
}
