/*
 * A DialogFragment that lets the user set the one-key find conditions and start the search.
 * Position and age range live in three fields loaded from SpUtils under keys suffixed with the
 * current user's id. Each ConditionLineView opens OneKeyFindBottomFilterDialog seeded with those
 * fields, and its result updates them and redraws both lines. Confirm writes the fields back and
 * calls onConfirm, and every dismissal calls onDismissCallback.
 */
package com.zenlemex.chatapp.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.chunlian.jiaoyou.R
import com.gj.basemodule.model.UserInfoConfig
import com.zenlemex.chatapp.view.ConditionLineView
import tv.zenlemex.core.util.SpUtils

/**
 * Offers the one-key find (search by filter). Its conditions, position (filterType 0) and age range
 * (filterType 1), are ConditionLineViews; a value tap picks the condition in
 * OneKeyFindBottomFilterDialog. Confirm keeps the choices for this user (the keys below) and runs the
 * search; closing it calls the dismiss callback.
 */
class OneKeyFindFilterDialog : DialogFragment() {
    private var onConfirm: (() -> Unit)? = null
    private var onDismissCallback: (() -> Unit)? = null
    /**
     * Read when the fragment is created, so the stored choices are per account: for id 42 the
     * minimum age is kept under one_key_find_age_min42.
     */
    private val uid = UserInfoConfig.getInstance().id
    /**
     * Defaults when nothing is stored: position index 0, ages 18 to 80.
     */
    private var position = SpUtils.getInt(POSITION_KEY + uid, 0)
    private var ageMin = SpUtils.getInt(AGE_MIN_KEY + uid, 18)
    private var ageMax = SpUtils.getInt(AGE_MAX_KEY + uid, 80)

    companion object {
        const val POSITION_KEY = "one_key_find_position"
        const val AGE_MIN_KEY = "one_key_find_age_min"
        const val AGE_MAX_KEY = "one_key_find_age_max"
    }

    fun setOnConfirmListener(listener: () -> Unit) {
        onConfirm = listener
    }

    fun setOnDismissCallback(callback: () -> Unit) {
        onDismissCallback = callback
    }

    fun showDialog(activity: FragmentActivity, tag: String) {
        show(activity.supportFragmentManager, tag)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val lines = LinearLayout(requireContext())
        lines.orientation = LinearLayout.VERTICAL
        val positionLine = ConditionLineView(requireContext())
        val ageLine = ConditionLineView(requireContext())
        ageLine.filterType = 1
        // Rereads the fields on each call, so it is run again after every pick. position indexes
        // the single_selection_items array and must stay within its size.
        val showValues = {
            positionLine.setText(getString(R.string.one_key_find_position_title), resources.getStringArray(R.array.single_selection_items)[position])
            ageLine.setText(getString(R.string.one_key_find_age_title), getString(R.string.one_key_find_age_value, ageMin, ageMax))
        }
        showValues()
        for (line in arrayOf(positionLine, ageLine)) {
            // Both lines share this handler. The filterType a line passes (1 for the age line)
            // chooses what the bottom dialog edits, and its result updates only the matching
            // fields.
            line.resultCallback = { filterType ->
                val filter = OneKeyFindBottomFilterDialog.newInstance(filterType)
                filter.singleSelection = position
                filter.ageMin = ageMin
                filter.ageMax = ageMax
                filter.completeListener = { result ->
                    when (result) {
                        is OneKeyFindBottomFilterDialog.FilterResult.PositionResult -> position = result.position
                        is OneKeyFindBottomFilterDialog.FilterResult.AgeRangeResult -> {
                            ageMin = result.ageMin
                            ageMax = result.ageMax
                        }
                    }
                    showValues()
                }
                filter.show(childFragmentManager, "OneKeyFindBottomFilterDialog")
            }
            lines.addView(line)
        }
        // Picks change only the fields until confirm stores them. "Later" closes without saving,
        // so the next instance reloads the stored values.
        return AlertDialog.Builder(requireContext())
            .setMessage(R.string.one_key_find_message)
            .setView(lines)
            .setPositiveButton(R.string.one_key_find_confirm) { _, _ ->
                SpUtils.put(POSITION_KEY + uid, position)
                SpUtils.put(AGE_MIN_KEY + uid, ageMin)
                SpUtils.put(AGE_MAX_KEY + uid, ageMax)
                onConfirm?.invoke()
            }
            .setNegativeButton(com.lormedex.calridex.R.string.later, null)
            .create()
    }

    /**
     * Runs after confirm, "later" and any other close alike, once the fragment's own dismissal is
     * done.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissCallback?.invoke()
    }
}
