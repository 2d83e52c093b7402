/*
 * Starts auto pickup settings through ExtrasPageActivity.open; the class holds nothing but this
 * start helper.
 */
package com.zenlemex.chatapp.mine.setting

import android.content.Context
import android.content.Intent
import com.zenlemex.chatapp.common.ExtrasPageActivity

/** Auto pickup settings. */
class AutoPickupActivity : ExtrasPageActivity() {
    companion object {
        fun start(context: Context) = ExtrasPageActivity.open(context, Intent(context, AutoPickupActivity::class.java))
    }
}
