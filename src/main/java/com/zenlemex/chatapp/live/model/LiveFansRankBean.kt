package com.zenlemex.chatapp.live.model

/**
 * 粉丝排行；myRank 为 0 表示没有粉丝牌
 */
data class LiveFansRankBean(
    val myRank: Int = 0,
    val totalFans: Int = 0,
    val list: List<LiveRoomRankBean> = emptyList()
)
