package com.zenlemex.chatapp.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

/** Offers the one-key find (search by filter): confirm runs the search; closing it calls the dismiss callback. */
class OneKeyFindFilterDialog : DialogFragment() {
    private var onConfirm: (() -> Unit)? = null
    private var onDismissCallback: (() -> Unit)? = null

    fun setOnConfirmListener(listener: () -> Unit) {
        onConfirm = listener
    }

    fun setOnDismissCallback(callback: () -> Unit) {
        onDismissCallback = callback
    }

    fun showDialog(activity: FragmentActivity, tag: String) {
        show(activity.supportFragmentManager, tag)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(com.chunlian.jiaoyou.R.string.one_key_find_message)
            .setPositiveButton(com.chunlian.jiaoyou.R.string.one_key_find_confirm) { _, _ -> onConfirm?.invoke() }
            .setNegativeButton(com.lormedex.calridex.R.string.later, null)
            .create()

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissCallback?.invoke()
    }
}
