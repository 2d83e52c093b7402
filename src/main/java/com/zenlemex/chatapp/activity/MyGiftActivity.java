package com.zenlemex.chatapp.activity;

import com.zenlemex.chatapp.common.ExtrasPageActivity;

/** My gifts. */
public class MyGiftActivity extends ExtrasPageActivity {
}
