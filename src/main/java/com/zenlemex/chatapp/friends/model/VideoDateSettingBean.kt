/*
 * A plain holder; the status starts at 0, and the video and cover start null.
 */
package com.zenlemex.chatapp.friends.model

/**
 * 视频约会设置：开关状态（1 = 开）与约会视频
 */
class VideoDateSettingBean {
    var datingStatus: Int = 0
    var videoUrl: String? = null
    var cover: String? = null
}
