/*
 * Both bars run from 0 to 62 and add 18 for display, and every progress change, from the user or
 * from code, goes through onRangeChanged. When the bars cross, it moves the other bar and returns,
 * so only the re-entrant call updates the label and the callback. The label stays empty until the
 * first change.
 */
package com.zenlemex.chatapp.view

import android.content.Context
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

/**
 * 年龄区间（18-80）：两个滑块，最小值不超过最大值，变化时回调当前区间
 */
class AgeRangeView(context: Context) : LinearLayout(context) {

    private val label = TextView(context)
    private val minBar = SeekBar(context)
    private val maxBar = SeekBar(context)
    private var resultCallback: ((Int, Int) -> Unit)? = null

    init {
        orientation = VERTICAL
        addView(label)
        for (bar in arrayOf(minBar, maxBar)) {
            bar.max = MAX_AGE - MIN_AGE
            bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) = onRangeChanged(seekBar)
                override fun onStartTrackingTouch(seekBar: SeekBar) {}
                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })
            addView(bar)
        }
    }

    private fun onRangeChanged(changed: SeekBar) {
        // Min dragged to 40 (progress 22) past max 30 (progress 12): max is set to 22, both read
        // 40, and one callback reports 40 - 40.
        if (minBar.progress > maxBar.progress) {
            // moving the other bar calls back here with a valid range
            if (changed == minBar) maxBar.progress = minBar.progress else minBar.progress = maxBar.progress
            return
        }
        val min = minBar.progress + MIN_AGE
        val max = maxBar.progress + MIN_AGE
        label.text = "$min - $max"
        resultCallback?.invoke(min, max)
    }

    fun setAgeRange(min: Int, max: Int) {
        // Max goes first, so raising 20-25 to 50-60 never crosses the bars; out-of-range ages are
        // clamped by SeekBar.
        maxBar.progress = max - MIN_AGE
        minBar.progress = min - MIN_AGE
    }

    fun setResultCallback(callback: (Int, Int) -> Unit) {
        resultCallback = callback
    }

    companion object {
        private const val MIN_AGE = 18
        private const val MAX_AGE = 80
    }
}
