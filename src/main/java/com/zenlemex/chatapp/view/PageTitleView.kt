/*
 * Builds a shared page header from an inflated layout: a back icon, a title, an optional subtitle
 * and a trailing "more" action shown either as an image or as text. Taps go into mListener with 0
 * for back and 1 for either form of the more action, so callers branch on that code alone. Setters
 * change single views directly. setMoreStyle picks which form of the more action is visible, and
 * init runs it once so the header starts in image mode. getCachedView keeps an id-keyed lookup
 * cache that clearViewCache empties.
 */
package com.zenlemex.chatapp.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.FloatRange

import com.chunlian.jiaoyou.R

import java.util.HashMap

import kotlin.jvm.JvmOverloads

/**
 * 页面统一标题
 */
class PageTitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private lateinit var currentView: View

    // 返回 关闭
    private lateinit var ivBack: ImageView
    // 标题
    private lateinit var tvTitle: TextView
    // 副标题
    private lateinit var tvSubtitle: TextView
    // 更多按钮 图片
    private lateinit var ivMore: ImageView
    // 更多按钮 文字
    private lateinit var tvMore: TextView

    /**
     * Receives 0 from the back icon and 1 from the more image or the more text; while it is null,
     * taps are ignored.
     */
    var mListener: ((Int) -> Unit)? = null



    init {
        initView(context)
    }

    private fun initView(context: Context) {

        currentView = inflate(context, R.layout.view_page_title, this)

        ivBack = currentView.findViewById(R.id.iv_back)
        tvTitle = currentView.findViewById(R.id.tv_title)
        tvSubtitle = currentView.findViewById(R.id.tv_subtitle)
        ivMore = currentView.findViewById(R.id.iv_more)
        tvMore = currentView.findViewById(R.id.tv_more)

        setMoreStyle(0)

        ivBack.setOnClickListener {
            mListener?.invoke(0)
        }

        ivMore.setOnClickListener {
            mListener?.invoke(1)
        }

        tvMore.setOnClickListener {
            mListener?.invoke(1)
        }
    }

    fun setBackResource(@DrawableRes resourceId: Int, @FloatRange(from = 0.0, to = (1.0)) alpha: Float) {
        ivBack.setImageResource(resourceId)
        ivBack.alpha = alpha
    }

    fun setMoreIvResource(@DrawableRes resourceId: Int, @FloatRange(from = 0.0, to = (1.0)) alpha: Float) {
        ivMore.setImageResource(resourceId)
        ivMore.alpha = alpha
    }

    fun setMoreIvVisibility(visibility: Boolean) {
        ivMore.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    /**
     * 0 shows only the image, 1 only the text, and 2 hides both; any other value leaves visibility
     * unchanged. setMoreIvVisibility can later override the image on its own.
     */
    fun setMoreStyle(style: Int) {
        when(style) {
            0 -> {
                tvMore.visibility = View.GONE
                ivMore.visibility = View.VISIBLE
            }
            1 -> {
                tvMore.visibility = View.VISIBLE
                ivMore.visibility = View.GONE
            }
            2 -> {
                tvMore.visibility = View.GONE
                ivMore.visibility = View.GONE
            }
        }
    }

    fun setMoreTvText(text: String) {
        tvMore.text = text
    }

    fun setSubTitleColor(@ColorInt color: Int) {
        tvSubtitle.setTextColor(color)
    }

    @JvmOverloads
    fun setSubTitleVisibilityAndText(visibility: Boolean, text: String = "") {
        tvSubtitle.visibility = if (visibility) View.VISIBLE else View.GONE
        tvSubtitle.text = text
    }

    fun setTitleColor(@ColorInt color: Int) {
        tvTitle.setTextColor(color)
    }

    fun setTitleText(text: String) {
        tvTitle.text = text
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
        // Null results are stored too, but a stored null reads as a miss, so ids that are not
        // found are looked up again on each call.
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
