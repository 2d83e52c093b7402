// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2, not served by any registry): an in-process
// IM store written from this project's callers. Only the members the app and its tests call.
// Every user of this process shares one store, as if it were the IM server: messages, group
// members, read marks, pins and deletions. Callbacks and listeners run at once on the calling thread.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGOUT = 3;
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;

    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMMessageManager MESSAGE_MANAGER = new V2TIMMessageManager();
    private static final V2TIMConversationManager CONVERSATION_MANAGER = new V2TIMConversationManager();

    final List<V2TIMMessage> messages = new ArrayList<>();
    final Map<String, Set<String>> groupMembers = new HashMap<>();
    /** user + conversation id -> seq read up to / seq at deletion. */
    final Map<String, Long> readSeq = new HashMap<>();
    final Map<String, Long> deletedSeq = new HashMap<>();
    final Set<String> pinned = new HashSet<>();
    private String loginUser;
    private long lastSeq;

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGE_MANAGER;
    }

    public static V2TIMConversationManager getConversationManager() {
        return CONVERSATION_MANAGER;
    }

    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (userID == null || userID.isEmpty()) {
            if (callback != null) callback.onError(ERR_INVALID_PARAMETERS, "userID is empty");
            return;
        }
        synchronized (this) {
            loginUser = userID;
        }
        if (callback != null) callback.onSuccess();
    }

    public void logout(V2TIMCallback callback) {
        synchronized (this) {
            loginUser = null;
        }
        if (callback != null) callback.onSuccess();
    }

    public synchronized String getLoginUser() {
        return loginUser;
    }

    public synchronized int getLoginStatus() {
        return loginUser == null ? V2TIM_STATUS_LOGOUT : V2TIM_STATUS_LOGINED;
    }

    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        String user = getLoginUser();
        if (user == null) {
            if (callback != null) callback.onError(ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        synchronized (this) {
            members(groupID).add(user);
        }
        if (callback != null) callback.onSuccess();
    }

    synchronized Set<String> members(String groupID) {
        Set<String> set = groupMembers.get(groupID);
        if (set == null) {
            set = new HashSet<>();
            groupMembers.put(groupID, set);
        }
        return set;
    }

    synchronized long nextSeq() {
        return ++lastSeq;
    }

    /** The key of a per-user mark on a conversation. */
    static String key(String user, String conversationID) {
        return user + "|" + conversationID;
    }

    /** The conversation id of message for user, or null when user is not part of it. */
    synchronized String conversationOf(V2TIMMessage m, String user) {
        if (m.groupID != null) {
            Set<String> set = groupMembers.get(m.groupID);
            return set != null && set.contains(user) ? V2TIMConversation.idOf(V2TIMConversation.V2TIM_GROUP, m.groupID) : null;
        }
        if (user.equals(m.sender)) return V2TIMConversation.idOf(V2TIMConversation.V2TIM_C2C, m.receiver);
        if (user.equals(m.receiver)) return V2TIMConversation.idOf(V2TIMConversation.V2TIM_C2C, m.sender);
        return null;
    }

    /**
     * The user's visible conversations: pinned first, then the latest message first. Only one-to-one ones count
     * unread messages: a group here is a voice room's, which, like the SDK's live-room groups, keeps no unread count.
     */
    synchronized List<V2TIMConversation> conversations(String user) {
        Map<String, V2TIMMessage> last = new LinkedHashMap<>();
        Map<String, Integer> unread = new HashMap<>();
        for (V2TIMMessage m : messages) {
            String id = conversationOf(m, user);
            if (id == null || m.status != V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC) continue;
            last.put(id, m);
            Long read = readSeq.get(key(user, id));
            if (m.groupID == null && !user.equals(m.sender) && (read == null || m.seq > read)) {
                unread.put(id, unread.containsKey(id) ? unread.get(id) + 1 : 1);
            }
        }
        List<V2TIMConversation> result = new ArrayList<>();
        for (Map.Entry<String, V2TIMMessage> e : last.entrySet()) {
            Long deleted = deletedSeq.get(key(user, e.getKey()));
            if (deleted != null && deleted >= e.getValue().seq) continue;
            result.add(conversation(user, e.getKey(), e.getValue(), unread.containsKey(e.getKey()) ? unread.get(e.getKey()) : 0));
        }
        result.sort((a, b) -> a.isPinned() != b.isPinned() ? (a.isPinned() ? -1 : 1)
                : Long.compare(b.getLastMessage().seq, a.getLastMessage().seq));
        return result;
    }

    private V2TIMConversation conversation(String user, String id, V2TIMMessage last, int unread) {
        int type = last.groupID != null ? V2TIMConversation.V2TIM_GROUP : V2TIMConversation.V2TIM_C2C;
        String peer = last.groupID != null ? last.groupID : (user.equals(last.sender) ? last.receiver : last.sender);
        return new V2TIMConversation(type, peer, unread, last, pinned.contains(key(user, id)));
    }

    synchronized V2TIMConversation findConversation(String user, String conversationID) {
        for (V2TIMConversation c : conversations(user)) {
            if (c.getConversationID().equals(conversationID)) return c;
        }
        return null;
    }
}
