package com.zenlemex.chatapp.live.model

/**
 * 直播间排行的一行
 */
data class LiveRoomRankBean(
    val uid: String = "",
    val nickname: String = "",
    val headPic: String = "",
    val score: Long = 0
)
