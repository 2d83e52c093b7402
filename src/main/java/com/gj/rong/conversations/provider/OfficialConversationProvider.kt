package com.gj.rong.conversations.provider

/** The official account, whose conversation heads the message list. */
object OfficialConversationProvider {
    private const val UID = "1000"

    @JvmStatic
    fun getUid(): String = UID
}

/** The system notice account. */
object SystemConversationProvider {
    private const val UID = "1001"

    @JvmStatic
    fun getUid(): String = UID
}

object OfficialConversation {
    @JvmStatic
    fun officialTargetId(): String = OfficialConversationProvider.getUid()
}
