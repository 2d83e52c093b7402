/*
 * Acts as a drawable's callback and forwards its requests to hostView. While hostView is null,
 * each request is silently dropped.
 */
package com.gj.basemodule.ui.gifdrawable

import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.view.View

/** Forwards a drawable's redraw and animation-frame requests to its hosting View. */
open class InvalidateDelegate : Drawable.Callback, DrawableHost {
    override var hostView: View? = null

    override fun invalidateDrawable(who: Drawable) {
        hostView?.invalidate()
    }

    override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) {
        // `when` is an uptime timestamp, so it is turned into a delay: when = now + 16 posts the
        // frame 16 ms later.
        hostView?.postDelayed(what, `when` - SystemClock.uptimeMillis())
    }

    override fun unscheduleDrawable(who: Drawable, what: Runnable) {
        hostView?.removeCallbacks(what)
    }
}
