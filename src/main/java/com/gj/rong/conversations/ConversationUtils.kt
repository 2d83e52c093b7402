/*
 * Helpers for conversation rows: decoding a message's content and deciding whether a conversation
 * belongs in the intimacy list.
 */
package com.gj.rong.conversations

import com.gj.rong.intimacy.IntimacyHeatNotifier
import com.gj.rong.rongTim.MessageContent
import com.gj.rong.utils.RoomDataUtils
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMMessage

object ConversationUtils {
    /**
     * Hands decoding to RoomDataUtils; JvmStatic lets Java callers reach it without the INSTANCE
     * field.
     */
    @JvmStatic
    fun getMessageContent(message: V2TIMMessage?): MessageContent? = RoomDataUtils.getMessageContent(message)

    /** A one-to-one conversation with someone the user has intimacy heat with. */
    @JvmStatic
    fun isIntimacyConversation(conversation: V2TIMConversation): Boolean =
        conversation.type == V2TIMConversation.V2TIM_C2C && IntimacyHeatNotifier.heatOf(conversation.userID) > 0
}
