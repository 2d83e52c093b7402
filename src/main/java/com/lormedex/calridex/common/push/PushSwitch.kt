package com.lormedex.calridex.common.push

import tv.zenlemex.core.util.SpUtils

/** The user's push setting (on unless turned off). */
object PushSwitch {
    private const val KEY = "push_switch_enabled"

    fun isEnabled(): Boolean = SpUtils.getBoolean(KEY, true)

}
