package com.zenlemex.chatapp.mine.setting;

import com.zenlemex.chatapp.common.ExtrasPageActivity;

/** Message and offline-reminder settings. */
public class MsgSettingsActivity extends ExtrasPageActivity {
}
