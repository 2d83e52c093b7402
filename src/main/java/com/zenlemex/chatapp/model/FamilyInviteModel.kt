package com.zenlemex.chatapp.model

/**
 * 可邀请加入家族的关注用户
 */
data class FamilyInviteModel(
    val uid: String = "",
    val headPic: String = "",
    val nickname: String = "",
    val sex: Int = 0,
    val age: Int = 0
)
