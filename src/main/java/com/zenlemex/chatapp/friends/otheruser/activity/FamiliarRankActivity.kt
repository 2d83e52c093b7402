/*
 * start builds an Intent for this page with the uid extra, which may be null, and opens it through
 * ExtrasPageActivity.open.
 */
package com.zenlemex.chatapp.friends.otheruser.activity

import android.content.Context
import android.content.Intent
import com.zenlemex.chatapp.common.ExtrasPageActivity

/** A user's intimacy rank (extra uid). */
class FamiliarRankActivity : ExtrasPageActivity() {
    companion object {
        fun start(context: Context, uid: String?) =
                ExtrasPageActivity.open(context, Intent(context, FamiliarRankActivity::class.java).putExtra("uid", uid))
    }
}
