package com.zenlemex.chatapp.activity;

import com.zenlemex.chatapp.common.ExtrasPageActivity;

/** Join applications of the user's family. */
public class FamilyApplyActivity extends ExtrasPageActivity {
}
