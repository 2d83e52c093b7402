package com.zenlemex.chatapp.view

import android.content.Context
import android.widget.LinearLayout
import android.widget.NumberPicker

/**
 * 年龄区间（18-80）：两个选择器，最小值不超过最大值
 */
class AgeRangeView(context: Context) : LinearLayout(context) {

    private val minPicker = NumberPicker(context)
    private val maxPicker = NumberPicker(context)
    private var resultCallback: ((Int, Int) -> Unit)? = null

    init {
        orientation = HORIZONTAL
        for (picker in arrayOf(minPicker, maxPicker)) {
            picker.minValue = 18
            picker.maxValue = 80
            picker.setOnValueChangedListener { _, _, _ -> onRangeChanged(picker) }
            addView(picker, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    private fun onRangeChanged(changed: NumberPicker) {
        if (minPicker.value > maxPicker.value) {
            if (changed == minPicker) maxPicker.value = minPicker.value else minPicker.value = maxPicker.value
        }
        resultCallback?.invoke(minPicker.value, maxPicker.value)
    }

    fun setAgeRange(min: Int, max: Int) {
        minPicker.value = min
        maxPicker.value = max
    }

    fun setResultCallback(callback: (Int, Int) -> Unit) {
        resultCallback = callback
    }
}
