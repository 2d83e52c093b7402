package com.zenlemex.chatapp.mine.setting;

import com.zenlemex.chatapp.common.ExtrasPageActivity;

/** Feedback. */
public class FeedbackActivity extends ExtrasPageActivity {
}
