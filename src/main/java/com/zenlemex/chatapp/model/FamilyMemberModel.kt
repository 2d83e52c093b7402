package com.zenlemex.chatapp.model

/**
 * 家族成员；identity / hostIdentity：1 族长，3 成员，4 副族长，5 长老
 */
data class FamilyMemberModel(
    val uid: String = "",
    val headPic: String = "",
    val nickname: String = "",
    val familyMedal: String = "",
    val familyFrame: String? = null,
    val signature: String = "",
    val hostIdentity: Int = 0,
    val identity: Int = 0,
    val sex: Int = 0,
    val age: Int = 0,
    val contribute: String = "",
    val isShowLabel: Boolean = false
)
