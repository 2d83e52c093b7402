/*
 * A plain holder of counts, each zero until set.
 */
package com.zenlemex.chatapp.friends.model

/**
 * 用户统计数据：关注数、粉丝数、收到的礼物价值
 */
class StatisticsBean {
    var attentionNum: Int = 0
    var fansNum: Int = 0
    var giftValue: Long = 0
}
