package com.zenlemex.chatapp.mine.setting;

import com.zenlemex.chatapp.common.ExtrasPageActivity;

/** A report's details (extras from_type, report_id, user_id, user_nickname). */
public class ReportDetailActivity extends ExtrasPageActivity {
}
