/*
 * start puts the caller's from value in the "from" extra and hands the intent to the inherited
 * open helper.
 */
package com.zenlemex.chatapp.record;

import android.content.Context;
import android.content.Intent;

import com.zenlemex.chatapp.common.ExtrasPageActivity;

/** Records the voice introduction. */
public class RecordVoiceActivity extends ExtrasPageActivity {
    public static void start(Context context, int from) {
        open(context, new Intent(context, RecordVoiceActivity.class).putExtra("from", from));
    }
}
