/*
 * Starts beauty settings with a plain startActivity from the given activity, not through
 * ExtrasPageActivity.open.
 */
package com.zenlemex.chatapp.mine.setting;

import android.app.Activity;
import android.content.Intent;

import com.zenlemex.chatapp.common.ExtrasPageActivity;

/** Beauty (camera filter) settings. */
public class SenseBeautySettingsActivity extends ExtrasPageActivity {
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SenseBeautySettingsActivity.class));
    }
}
