/*
 * Starts the teen mode explanation from any Context through ExtrasPageActivity.open; its
 * companion's start is the only helper.
 */
package com.zenlemex.chatapp.mine.setting.teenager

import android.content.Context
import android.content.Intent
import com.zenlemex.chatapp.common.ExtrasPageActivity

/** Explains teen mode and turns it on. */
class TeenModeExplainActivity : ExtrasPageActivity() {
    companion object {
        fun start(context: Context) {
            ExtrasPageActivity.open(context, Intent(context, TeenModeExplainActivity::class.java))
        }
    }
}
