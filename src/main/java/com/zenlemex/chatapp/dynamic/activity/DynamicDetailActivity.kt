/*
 * Opens one moment's detail page, an ExtrasPageActivity that displays the extras it receives.
 */
package com.zenlemex.chatapp.dynamic.activity

import android.content.Context
import android.content.Intent
import com.zenlemex.chatapp.common.ExtrasPageActivity

/** One moment with its comments, scrolled to commentId. */
class DynamicDetailActivity : ExtrasPageActivity() {
    companion object {
        /**
         * All six arguments travel as extras under their parameter names, so the page lists
         * momentId, showComment, commentId, nickname, showInput and fromMessage. open supplies a
         * new task for non-activity contexts.
         */
        fun start(context: Context, momentId: String?, showComment: Boolean, commentId: String?, nickname: String?, showInput: Boolean, fromMessage: Boolean) {
            ExtrasPageActivity.open(context, Intent(context, DynamicDetailActivity::class.java)
                .putExtra("momentId", momentId)
                .putExtra("showComment", showComment)
                .putExtra("commentId", commentId)
                .putExtra("nickname", nickname)
                .putExtra("showInput", showInput)
                .putExtra("fromMessage", fromMessage))
        }
    }
}
