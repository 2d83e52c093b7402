/*
 * Builds one RadioButton per entry of single_selection_items and reports the checked button's
 * position. A button's id is its index plus one, and both setSelectedPosition and the listener
 * shift by one, so position 0 checks id 1 and is reported as 0.
 */
package com.zenlemex.chatapp.view

import android.content.Context
import android.widget.RadioButton
import android.widget.RadioGroup
import com.chunlian.jiaoyou.R

/**
 * 单选列表：选中某一项时把位置回调出去
 */
class SingleSelectionView(context: Context) : RadioGroup(context) {

    private var resultCallback: ((Int) -> Unit)? = null

    init {
        orientation = VERTICAL
        context.resources.getStringArray(R.array.single_selection_items).forEachIndexed { index, text ->
            addView(RadioButton(context).apply {
                id = index + 1
                this.text = text
            })
        }
        setOnCheckedChangeListener { _, checkedId -> resultCallback?.invoke(checkedId - 1) }
    }

    fun setSelectedPosition(position: Int) {
        check(position + 1)
    }

    fun setResultCallback(callback: (Int) -> Unit) {
        resultCallback = callback
    }
}
