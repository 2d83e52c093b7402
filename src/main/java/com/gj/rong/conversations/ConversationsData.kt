package com.gj.rong.conversations

/** The rows of a conversation list, header items included. */
class ConversationsData(val conversations: List<Any>)

/** How the list changed: ALL redraws every row, the others the row at position. */
enum class Changer { ALL, INSERTED, CHANGED, REMOVED }

class AdapterUI(val changer: Changer, val position: Int)
