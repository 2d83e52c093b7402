package com.zenlemex.chatapp.live.model

/**
 * 排行前三名的头部
 */
data class RankTop3(val top1: LiveRoomRankBean, val top2: LiveRoomRankBean?, val top3: LiveRoomRankBean?)
