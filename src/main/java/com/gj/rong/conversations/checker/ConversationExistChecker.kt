package com.gj.rong.conversations.checker

import com.gj.rong.bean.RongModel

/** The target ids already in a list, so that a page never adds a conversation twice. */
class ConversationExistChecker {
    private val models = HashMap<String, RongModel>()

    fun clear() = models.clear()

    fun isNotExist(targetId: String): Boolean = !models.containsKey(targetId)

    fun put(targetId: String, model: RongModel) {
        models[targetId] = model
    }
}
