package com.zenlemex.chatapp.mine.setting;

import com.zenlemex.chatapp.common.ExtrasPageActivity;

/** My report history. */
public class ReportHistoryFrom1Activity extends ExtrasPageActivity {
}
