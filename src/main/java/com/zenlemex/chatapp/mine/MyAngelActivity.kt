/*
 * Opens the my-angels page through ExtrasPageActivity.open; the class adds only this start helper.
 */
package com.zenlemex.chatapp.mine

import android.content.Context
import android.content.Intent
import com.zenlemex.chatapp.common.ExtrasPageActivity

/** My angels. */
class MyAngelActivity : ExtrasPageActivity() {
    companion object {
        fun start(context: Context) = ExtrasPageActivity.open(context, Intent(context, MyAngelActivity::class.java))
    }
}
