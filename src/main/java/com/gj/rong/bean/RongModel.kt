package com.gj.rong.bean

import com.tencent.imsdk.v2.V2TIMConversation

/**
 * One row of a conversation list: the IM conversation and its decoded last message content.
 */
class RongModel(conversation: V2TIMConversation, var content: Any?) {
    var timConversation: V2TIMConversation? = conversation
    val targetId: String = conversation.userID ?: conversation.groupID ?: ""
    var isTop: Boolean = conversation.isPinned

    /** One row per target: a reloaded conversation equals the row it replaces. */
    override fun equals(other: Any?): Boolean = other is RongModel && other.targetId == targetId

    override fun hashCode(): Int = targetId.hashCode()
}
