/*
 * Shows one title-and-value row. Tapping the value text reports the row's filterType through
 * resultCallback. The views are inflated in init, so setText can be called right after
 * construction. filterType must be set before setText for its type-specific styling to apply.
 * getCachedView adds an id-keyed lookup cache, which clearViewCache empties.
 */
package com.zenlemex.chatapp.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.chunlian.jiaoyou.R
import com.scwang.smartrefresh.layout.util.DensityUtil

import java.util.HashMap

class ConditionLineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private lateinit var currentView: View
    // 标题
    private lateinit var tvTitle: TextView
    // 值
    private lateinit var tvValue: TextView
    // 当前的类型
    var filterType = 0
    // 结果回调
    var resultCallback: ((Int) -> Unit)? = null

    init {
        initView(context)
    }

    private fun initView(context: Context,) {

        currentView = inflate(context, R.layout.view_condition_line, this)

        tvTitle = currentView.findViewById(R.id.title_tv)
        tvValue = currentView.findViewById(R.id.value_tv)

        tvValue.setOnClickListener {
            resultCallback?.invoke(filterType)
        }
    }

    fun setText(title: String, value: String) {
        tvTitle.text = title

        // Type 2 fixes the value to 102dp and one line, ending in an ellipsis; nothing resets this
        // style, so it stays even if filterType changes afterwards.
        if (filterType == 2) {
            tvValue.width = DensityUtil.dp2px(102f)
            tvValue.maxLines = 1
            tvValue.maxEms = 4
            tvValue.ellipsize = TextUtils.TruncateAt.END
            tvValue.gravity = Gravity.END or Gravity.CENTER
        }

        tvValue.text = value
    }

    /**
     * view缓存
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * 清除view缓存
     */
    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * 通过id查找View
     */
    fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache!![id]
        // A null lookup result is stored, but a stored null reads as a miss, so ids that are not
        // found are searched again on every call.
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
