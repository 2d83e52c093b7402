/*
 * Filters out entries with sex value 2 unless the current user's config reports female.
 */
package com.gj.basemodule.utils

import com.gj.basemodule.model.UserInfoConfig

object SexFilter {

    /**
     * 当前用户不是女性且给定性别为 2 时返回 true。
     */
    fun shouldFilter(sex: Int): Boolean {
        return !UserInfoConfig.getInstance().isFemale() && sex == 2
    }
}
