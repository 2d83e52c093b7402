package com.gj.rong.model

/** The chat square row: its room, the latest message and whether anyone is on line. */
class ChatSquareModel(
    var cover: String? = null,
    var roomName: String? = null,
    var roomMsg: String? = null,
    var isOnline: Boolean = false,
    var memberCount: Int = 0
)
