package com.gj.rong.room.model

import com.gj.rong.model.ChatSquareModel

/** The header rows of the message list: the chat square, my family and the family I visit. */
class RoomSquare(
    val plaza: ChatSquare = ChatSquare(),
    val family: FamilySquare = FamilySquare(),
    val guestFamily: FamilySquare = FamilySquare()
) {
    class ChatSquare(var square: ChatSquareModel? = null)

    class FamilySquare(var groupId: String? = null)
}
