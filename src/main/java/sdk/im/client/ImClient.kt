/*
 * Connects the current user to the Tencent IM SDK and relays its callbacks as EventBus events.
 * connect registers the conversation and message listeners, and this object on EventBus, before
 * logging in; on success it syncs peers and posts the unread total, and disconnect undoes each
 * step and logs out. Conversation changes go out as ConversationsUpdateEvent, new messages as
 * ImMessageEvent and the unread total as a sticky IMUnreadCountEvent. Call outcomes arriving on
 * EventBus are written into local one-to-one history and announced as messages.
 */
package sdk.im.client

import com.gj.basemodule.model.UserInfoConfig
import com.gj.rong.message.CustomerMessage
import com.lormedex.calridex.call.CallMessage
import com.gj.rong.conversations.ConversationUtils
import com.im.base.events.ConversationsUpdateEvent
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationListener
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import sdk.im.base.repository.ImRepository
import sdk.im.base.event.IMUnreadCountEvent
import sdk.im.base.event.ImMessageEvent

/**
 * Logs the current user in and out of IM, and hands what the SDK reports to the app: conversation
 * changes to the lists, new messages and the unread total to the main screen.
 */
object ImClient {
    /**
     * Kept in a field so the same instance can be removed in disconnect.
     */
    private val conversationListener = object : V2TIMConversationListener() {
        override fun onNewConversation(conversationList: List<V2TIMConversation>) {
            // A new partner: the search and the intimacy heat learn about them.
            ImRepository.syncPeers()
            changed(conversationList, ConversationsUpdateEvent.NEW)
        }

        override fun onConversationChanged(conversationList: List<V2TIMConversation>) =
            changed(conversationList, ConversationsUpdateEvent.CHANGED)

        override fun onTotalUnreadMessageCountChanged(totalUnreadCount: Long) =
            EventBus.getDefault().postSticky(IMUnreadCountEvent(totalUnreadCount.toInt()))
    }

    private val messageListener = object : V2TIMAdvancedMsgListener() {
        override fun onRecvNewMessage(msg: V2TIMMessage) {
            // targetId is the partner's user ID for one-to-one messages and falls back to the
            // group ID otherwise.
            EventBus.getDefault().post(ImMessageEvent(ConversationUtils.getMessageContent(msg), msg.userID ?: msg.groupID))
        }
    }

    @JvmStatic
    fun connect(callback: V2TIMCallback?) {
        // Listeners go in before login, so callbacks fired while logging in already reach them.
        V2TIMManager.getConversationManager().addConversationListener(conversationListener)
        V2TIMManager.getMessageManager().addAdvancedMsgListener(messageListener)
        // The isRegistered check lets connect run again without EventBus rejecting a second
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        V2TIMManager.getInstance().login(UserInfoConfig.getInstance().id, "", object : V2TIMCallback {
            override fun onSuccess() {
                // Both calls are asynchronous, so the caller's onSuccess can run before peers or
                // the unread total arrive.
                ImRepository.syncPeers()
                postUnreadCount()
                callback?.onSuccess()
            }

            override fun onError(code: Int, desc: String?) {
                callback?.onError(code, desc)
            }
        })
    }

    @JvmStatic
    fun disconnect(callback: V2TIMCallback?) {
        V2TIMManager.getConversationManager().removeConversationListener(conversationListener)
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(messageListener)
        EventBus.getDefault().unregister(this)
        V2TIMManager.getInstance().logout(callback)
    }

    /** A call's outcome is kept as the call record in the chat with the other party. */
    @Subscribe
    fun onCallMessage(event: CallMessage) {
        // The peer is toUid when the current user placed the call and fromUid otherwise; a null
        // peer drops the event without a record.
        val peer = (if (event.fromUid == UserInfoConfig.getInstance().id) event.toUid else event.fromUid) ?: return
        // The message's user is always the caller, whichever side is logged in.
        val user = CustomerMessage.User().apply { uid = event.fromUid }
        val extra = CustomerMessage.Extra().apply {
            msgInfo = CustomerMessage.MsgInfo().apply {
                contentType = CONTENT_CALL
                content = event.content
            }
        }
        val content = CustomerMessage(user, extra)
        val manager = V2TIMManager.getMessageManager()
        // Written to local history only, not sent, with fromUid as sender; the null callback
        // leaves the insert's outcome unobserved.
        manager.insertC2CMessageToLocalStorage(manager.createCustomMessage(content.encode()), peer, event.fromUid, null)
        // Posted so an open chat can show the new record at once, with the peer as targetId.
        EventBus.getDefault().post(ImMessageEvent(content, peer))
    }

    /**
     * contentType that marks a custom message as a call record.
     */
    const val CONTENT_CALL = "call"

    private fun changed(conversations: List<V2TIMConversation>, changeType: Int) =
        EventBus.getDefault().post(ConversationsUpdateEvent(conversations, changeType))

    /**
     * Asks the SDK once for the total after login; errors are ignored, so the sticky event keeps
     * its previous value.
     */
    private fun postUnreadCount() {
        V2TIMManager.getConversationManager().getTotalUnreadMessageCount(object : V2TIMValueCallback<Long> {
            override fun onSuccess(count: Long) = EventBus.getDefault().postSticky(IMUnreadCountEvent(count.toInt()))

            override fun onError(code: Int, desc: String?) {}
        })
    }
}
