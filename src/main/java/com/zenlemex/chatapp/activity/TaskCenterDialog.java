package com.zenlemex.chatapp.activity;

import com.zenlemex.chatapp.common.ExtrasPageActivity;

/** The task center, shown as a dialog. */
public class TaskCenterDialog extends ExtrasPageActivity {
}
