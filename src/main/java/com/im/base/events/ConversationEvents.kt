package com.im.base.events

import com.gj.rong.bean.RongModel
import com.tencent.imsdk.v2.V2TIMConversation

/** A conversation row whose content changed (null: nothing to redraw). */
class RongModelUpdateEvent(val model: RongModel?)

/** Reload one conversation from the IM SDK. */
class ConversationRefreshEvent(val model: RongModel)

/** Conversations the IM SDK reported as new or changed. */
class ConversationsUpdateEvent(val conversations: List<V2TIMConversation>, val changeType: Int) {
    companion object {
        const val NEW = 0
        const val CHANGED = 1
    }
}
