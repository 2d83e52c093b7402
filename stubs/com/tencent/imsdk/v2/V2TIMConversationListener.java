// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2, not served by any registry): an in-process
// IM store written from this project's callers. Only the members the app and its tests call.
package com.tencent.imsdk.v2;

import java.util.List;

public abstract class V2TIMConversationListener {
    public void onNewConversation(List<V2TIMConversation> conversationList) {
    }

    public void onConversationChanged(List<V2TIMConversation> conversationList) {
    }

    public void onTotalUnreadMessageCountChanged(long totalUnreadCount) {
    }
}
