package com.zenlemex.chatapp.model.response

/**
 * 家族广场/排行里的家族
 */
data class FamilyCreateResponse(
    val fid: String = "",
    val logo: String = "",
    val name: String = "",
    val announcement: String = "",
    val familyBadge: String = "",
    val familyFrame: String = "",
    val familyMedal: String = "",
    val guestAccess: String = "0",
    val hasFamily: Boolean = false,
    val voiceChating: Boolean = false,
    val contribute: String = "",
    val pNum: Int = 0
)
