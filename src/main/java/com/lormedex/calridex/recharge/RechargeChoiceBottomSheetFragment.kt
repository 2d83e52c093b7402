/*
 * Builds a plain dialog pinned to the bottom of the window, with one tappable row per payment
 * method. Tapping any row shows the unpaid toast and closes the dialog, so no payment starts from
 * here.
 */
package com.lormedex.calridex.recharge

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.lormedex.calridex.R

/**
 * The payment choice at the bottom of the screen. Payment is a billing service that is not here:
 * each choice answers unpaid.
 */
class RechargeChoiceBottomSheetFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext())
        val box = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        // Rows follow this array's order, WeChat above Alipay; adding a string id here adds a row
        // that behaves the same way.
        for (label in intArrayOf(R.string.recharge_pay_wechat, R.string.recharge_pay_alipay)) {
            box.addView(TextView(requireContext()).apply {
                setText(label)
                setPadding(48, 36, 48, 36)
                setOnClickListener {
                    Toast.makeText(requireContext(), R.string.recharge_unpaid, Toast.LENGTH_SHORT).show()
                    dismiss()
                }
            })
        }
        dialog.setContentView(box)
        dialog.window?.setGravity(Gravity.BOTTOM)
        return dialog
    }
}
