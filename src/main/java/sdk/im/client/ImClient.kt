package sdk.im.client

import com.gj.basemodule.model.UserInfoConfig
import com.im.base.events.ConversationsUpdateEvent
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationListener
import com.tencent.imsdk.v2.V2TIMManager
import org.greenrobot.eventbus.EventBus

/** Logs the current user in and out of IM, and hands the SDK's conversation changes to the lists. */
object ImClient {
    private val conversationListener = object : V2TIMConversationListener() {
        override fun onNewConversation(conversationList: List<V2TIMConversation>) =
            EventBus.getDefault().post(ConversationsUpdateEvent(conversationList, ConversationsUpdateEvent.NEW))

        override fun onConversationChanged(conversationList: List<V2TIMConversation>) =
            EventBus.getDefault().post(ConversationsUpdateEvent(conversationList, ConversationsUpdateEvent.CHANGED))
    }

    @JvmStatic
    fun connect(callback: V2TIMCallback?) {
        V2TIMManager.getConversationManager().addConversationListener(conversationListener)
        V2TIMManager.getInstance().login(UserInfoConfig.getInstance().id, "", callback)
    }

    @JvmStatic
    fun disconnect(callback: V2TIMCallback?) {
        V2TIMManager.getConversationManager().removeConversationListener(conversationListener)
        V2TIMManager.getInstance().logout(callback)
    }
}
