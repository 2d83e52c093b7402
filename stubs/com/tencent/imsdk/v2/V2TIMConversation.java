// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2, not served by any registry): an in-process
// IM store written from this project's callers. Only the members the app and its tests call.
package com.tencent.imsdk.v2;

/** A snapshot of one conversation of the logged-in user, as the conversation manager builds it. */
public class V2TIMConversation {
    public static final int V2TIM_C2C = 1;
    public static final int V2TIM_GROUP = 2;

    private final int type;
    private final String peer;
    private final int unreadCount;
    private final V2TIMMessage lastMessage;
    private final boolean pinned;

    V2TIMConversation(int type, String peer, int unreadCount, V2TIMMessage lastMessage, boolean pinned) {
        this.type = type;
        this.peer = peer;
        this.unreadCount = unreadCount;
        this.lastMessage = lastMessage;
        this.pinned = pinned;
    }

    static String idOf(int type, String peer) {
        return (type == V2TIM_C2C ? "c2c_" : "group_") + peer;
    }

    public String getConversationID() {
        return idOf(type, peer);
    }

    public int getType() {
        return type;
    }

    public String getUserID() {
        return type == V2TIM_C2C ? peer : null;
    }

    public String getGroupID() {
        return type == V2TIM_GROUP ? peer : null;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public V2TIMMessage getLastMessage() {
        return lastMessage;
    }

    public boolean isPinned() {
        return pinned;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof V2TIMConversation && ((V2TIMConversation) o).getConversationID().equals(getConversationID());
    }

    @Override
    public int hashCode() {
        return getConversationID().hashCode();
    }
}
