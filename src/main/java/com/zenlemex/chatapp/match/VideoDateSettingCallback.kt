/*
 * Saves the video dating switch state in UserInfoConfig and then sends that same Boolean on RxBus.
 */
package com.zenlemex.chatapp.match

import com.gj.basemodule.common.RxBus
import com.gj.basemodule.model.UserInfoConfig

/**
 * 视频约会设置页的结果：保存开关状态并广播（与 VideoDateSettingViewModel 切换成功时相同）
 */
class VideoDateSettingCallback {
    fun onSettingResult(opened: Boolean) {
        UserInfoConfig.getInstance().switchVideoDate(opened)
        RxBus.getInstance().send(opened)
    }
}
