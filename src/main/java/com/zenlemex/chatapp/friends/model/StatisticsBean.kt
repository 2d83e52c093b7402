package com.zenlemex.chatapp.friends.model

/**
 * 用户统计数据（调用方不读取字段）
 */
class StatisticsBean
