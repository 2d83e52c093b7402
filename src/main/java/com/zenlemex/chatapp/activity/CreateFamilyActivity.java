package com.zenlemex.chatapp.activity;

import com.zenlemex.chatapp.common.ExtrasPageActivity;

/** Create a family. */
public class CreateFamilyActivity extends ExtrasPageActivity {
}
