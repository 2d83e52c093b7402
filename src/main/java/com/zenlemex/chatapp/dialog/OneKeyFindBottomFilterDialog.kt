/*
 * Shows a full-width, 200dp bottom dialog in which the user picks either one list position or an
 * age range, chosen by an int passed in the arguments. newInstance stores that int, onCreate reads
 * it into filterType, and initViews adds the matching child view to the container. The child view
 * writes each choice back into this dialog's fields through a callback. The right button wraps
 * those fields in a FilterResult, hands it to completeListener and closes the dialog.
 */
package com.zenlemex.chatapp.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.chunlian.jiaoyou.R
import com.gj.basemodule.ui.dialog.AbstractDialog
import com.zenlemex.chatapp.view.AgeRangeView
import com.zenlemex.chatapp.view.SingleSelectionView
import com.scwang.smartrefresh.layout.util.DensityUtil

class OneKeyFindBottomFilterDialog : AbstractDialog() {

    companion object {
        /**
         * The type is stored under "filter_type", the same key onCreate reads back.
         */
        fun newInstance(filterType: Int): OneKeyFindBottomFilterDialog {
            val args = Bundle().apply {
                putInt("filter_type", filterType)
            }

            return OneKeyFindBottomFilterDialog().apply {
                arguments = args
            }
        }
    }

    /**
     * Seeds SingleSelectionView's starting position, follows its callback, and is sent in
     * PositionResult.
     */
    var singleSelection = 0

    // 0: single selection list, 1: age range
    var filterType = 0

    /**
     * With these defaults, confirming without touching the range reports 18 to 80.
     */
    var ageMin = 18

    var ageMax = 80

    sealed class FilterResult() {
        class PositionResult(val position: Int): FilterResult()

        class AgeRangeResult(val ageMin: Int, val ageMax: Int): FilterResult()
    }

    /**
     * Invoked only from the right button, just before dismiss; if it is null, confirming only
     * closes the dialog.
     */
    var completeListener: ((FilterResult) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, filterType keeps its current value; a bundle without the key gives 0,
        // the single-selection list.
        arguments?.let {
            filterType = it.getInt("filter_type", 0)
        }
    }

    override fun initViews() {
        super.initViews()

        view?.let { view ->
            view.setBackgroundColor(Color.WHITE)
            view.findViewById<TextView>(R.id.left_btn).setOnClickListener {
                dismiss()
            }
            view.findViewById<TextView>(R.id.right_btn).setOnClickListener {
                // A filterType other than 0 or 1 sends no result but still dismisses.
                when(filterType) {
                    0 -> completeListener?.invoke(FilterResult.PositionResult(singleSelection))
                    1 -> completeListener?.invoke(FilterResult.AgeRangeResult(ageMin, ageMax))
                }

                dismiss()
            }
            val frameLayout = view.findViewById<FrameLayout>(R.id.container_fl)
            // Uses the same 0/1 branches as the right button, so the view shown matches the result
            // type sent for these values.
            when(filterType) {
                0 -> addSingleSelectionView(frameLayout)
                1 -> addAgeRangeView(frameLayout)
            }
        }
    }

    private fun addSingleSelectionView(layout: FrameLayout) {
        requireContext().let {
            val singleSelectionView = SingleSelectionView(it)
            singleSelectionView.setSelectedPosition(singleSelection)
            singleSelectionView.setResultCallback {
                singleSelection = it
            }
            layout.addView(singleSelectionView)
        }

    }

    private fun addAgeRangeView(layout: FrameLayout) {
        requireContext().let {
            val ageRangeView = AgeRangeView(it)
            ageRangeView.setAgeRange(ageMin, ageMax)
            ageRangeView.setResultCallback { min, max ->
                ageMin = min
                ageMax = max
            }
            layout.addView(ageRangeView)
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_one_key_find_bottom_filter

    override fun getDialogWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    override fun getDialogHeight(): Int = DensityUtil.dp2px(200f)

    override fun getDialogGravity(): Int = Gravity.BOTTOM

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
