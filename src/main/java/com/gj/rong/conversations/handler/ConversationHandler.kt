/*
 * The done block of each operation runs only when the IM SDK reports success; on an error nothing
 * runs, so the caller's rows stay as they were.
 */
package com.gj.rong.conversations.handler

import com.gj.rong.bean.RongModel
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMManager

/**
 * Runs the conversation operations of a list on the IM SDK and keeps the size of its pinned part.
 */
open class ConversationHandler {
    var toTopSize = 0
        private set

    /**
     * Callers outside use this, as the property setter is private.
     */
    fun setToTopSize(size: Int) {
        toTopSize = size
    }

    fun pin(model: RongModel, pinned: Boolean, done: () -> Unit) {
        V2TIMManager.getConversationManager().pinConversation(conversationId(model), pinned, callback(done))
    }

    fun delete(model: RongModel, done: () -> Unit) {
        V2TIMManager.getConversationManager().deleteConversation(conversationId(model), callback(done))
    }

    fun markRead(model: RongModel, done: () -> Unit) {
        val conversation = model.timConversation
        // Group conversations use the group read call; anything else, including a model without an
        // SDK conversation, is marked read as one-to-one.
        if (conversation?.type == V2TIMConversation.V2TIM_GROUP) {
            V2TIMManager.getMessageManager().markGroupMessageAsRead(model.targetId, callback(done))
        } else {
            V2TIMManager.getMessageManager().markC2CMessageAsRead(model.targetId, callback(done))
        }
    }

    /**
     * Falls back to the c2c_ prefix plus the target id when the model holds no SDK conversation,
     * so target 42 gives c2c_42.
     */
    private fun conversationId(model: RongModel): String =
        model.timConversation?.conversationID ?: "c2c_${model.targetId}"

    private fun callback(done: () -> Unit) = object : V2TIMCallback {
        override fun onSuccess() = done()

        override fun onError(code: Int, desc: String?) {}
    }
}
