package com.gj.basemodule.ui.gifdrawable

/** A drawable whose content changed size and waits for new bounds. */
interface RefreshableDrawable {
    var needResize: Boolean
}
