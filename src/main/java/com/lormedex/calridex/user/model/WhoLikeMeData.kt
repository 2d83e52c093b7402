package com.lormedex.calridex.user.model

/**
 * 谁喜欢我；time 形如 "yyyy-MM-dd HH:mm"，date 为毫秒时间戳，isManualGreet 1 表示已打招呼
 */
data class WhoLikeMeData(
    val uid: String = "",
    val headPic: String = "",
    val nickname: String = "",
    val time: String = "",
    val date: Long = 0,
    var isManualGreet: Int = 0,
    val sex: String = "1",
    val age: Int = 0,
    val realPerson: Boolean = false,
    val isShowLabel: Boolean = false
)
