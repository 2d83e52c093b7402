/*
 * Opens the announcement page through ExtrasPageActivity.open and passes the family id as the
 * familyId extra; a null id is put into the intent as it is.
 */
package com.zenlemex.chatapp.activity

import android.content.Context
import android.content.Intent
import com.zenlemex.chatapp.common.ExtrasPageActivity

/** A family's announcement. */
class FamilyDeclarationActivity : ExtrasPageActivity() {
    companion object {
        fun start(context: Context, familyId: String?) {
            ExtrasPageActivity.open(context, Intent(context, FamilyDeclarationActivity::class.java)
                .putExtra("familyId", familyId))
        }
    }
}
