package com.zenlemex.chatapp.mine.setting;

import com.zenlemex.chatapp.common.ExtrasPageActivity;

/** Charge settings. */
public class ChargeSettingActivity extends ExtrasPageActivity {
}
