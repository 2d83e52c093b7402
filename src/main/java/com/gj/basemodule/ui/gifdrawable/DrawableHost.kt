package com.gj.basemodule.ui.gifdrawable

import android.view.View

/** The View that shows a drawable and is redrawn when it changes. */
interface DrawableHost {
    var hostView: View?
}
