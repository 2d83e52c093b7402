package com.zenlemex.chatapp.mine.setting;

import com.zenlemex.chatapp.common.ExtrasPageActivity;

/** Settings. */
public class SettingsActivity extends ExtrasPageActivity {
}
