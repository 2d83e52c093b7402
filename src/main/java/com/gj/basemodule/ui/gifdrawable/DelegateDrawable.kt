/*
 * Wraps a swappable inner drawable and passes drawing, intrinsic size, opacity, alpha, colour
 * filter and bounds straight to it, using an empty LevelListDrawable when none is given.
 * Invalidation and host callbacks come from the InvalidateDelegate, which is also set as the inner
 * drawable's callback. Replacing the inner drawable sets needResize and invalidates; the next real
 * bounds change clears the flag.
 */
package com.gj.basemodule.ui.gifdrawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.LevelListDrawable

class DelegateDrawable @JvmOverloads constructor(
    drawable: Drawable? = null,
    private val invalidateDelegate: InvalidateDelegate = InvalidateDelegate()
) : Drawable(),
    RefreshableDrawable,
    Drawable.Callback by invalidateDelegate,
    DrawableHost by invalidateDelegate {

    var drawable: Drawable = drawable?.also {
        it.callback = invalidateDelegate
    } ?: LevelListDrawable()
        set(value) {
            // Detach the old drawable so its later invalidations no longer reach the delegate.
            field.callback = null
            value.callback = invalidateDelegate
            field = value
            needResize = true
            invalidateDrawable(this)
        }

    override var needResize = false

    override fun draw(canvas: Canvas) {
        drawable.draw(canvas)
    }

    override fun getIntrinsicHeight(): Int {
        return drawable.intrinsicHeight
    }

    override fun getIntrinsicWidth(): Int {
        return drawable.intrinsicWidth
    }

    override fun getOpacity(): Int {
        return drawable.opacity
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        // The framework calls this only when the bounds actually differ, so setting identical
        // bounds leaves needResize true.
        needResize = false
    }

    override fun setAlpha(alpha: Int) {
        drawable.alpha = alpha
    }

    override fun setBounds(bounds: Rect) {
        super.setBounds(bounds)
        // The inner drawable must share these bounds, because draw() passes the canvas on without
        // translating it.
        drawable.bounds = bounds
    }

    override fun setColorFilter(filter: ColorFilter?) {
        drawable.colorFilter = filter
    }

    override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        super.setBounds(left, top, right, bottom)
        drawable.setBounds(left, top, right, bottom)
    }
}
