package com.zenlemex.chatapp.friends.model

/**
 * 视频约会设置（调用方不读取字段）
 */
class VideoDateSettingBean
