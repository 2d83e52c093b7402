/*
 * Opens a user's moments page, an ExtrasPageActivity that lists the extras it was started with.
 */
package com.zenlemex.chatapp.dynamic.activity

import android.content.Context
import android.content.Intent
import com.zenlemex.chatapp.common.ExtrasPageActivity

/** A user's moments. */
class DynamicActivity : ExtrasPageActivity() {
    companion object {
        /**
         * Puts uid and nickname as extras. open adds a new task when context is not an activity.
         */
        fun start(context: Context, uid: String?, nickname: String?) {
            ExtrasPageActivity.open(context, Intent(context, DynamicActivity::class.java)
                .putExtra("uid", uid)
                .putExtra("nickname", nickname))
        }
    }
}
