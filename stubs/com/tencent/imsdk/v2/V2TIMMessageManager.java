// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2, not served by any registry): an in-process
// IM store written from this project's callers. Only the members the app and its tests call.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMMessageManager {
    private final List<V2TIMAdvancedMsgListener> listeners = new CopyOnWriteArrayList<>();

    V2TIMMessageManager() {
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.remove(listener);
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        return new V2TIMMessage(new V2TIMCustomElem(data));
    }

    /**
     * Stores the message from the logged-in user to receiver (one-to-one) or to groupID (the sender
     * joins the group), then tells the listeners of the logged-in user.
     */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority, boolean onlineUserOnly,
                              V2TIMOfflinePushInfo offlinePushInfo, V2TIMValueCallback<V2TIMMessage> callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        String user = im.getLoginUser();
        boolean group = groupID != null && !groupID.isEmpty();
        if (user == null || (!group && (receiver == null || receiver.isEmpty()))) {
            message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
            if (callback != null) {
                callback.onError(user == null ? V2TIMManager.ERR_NOT_LOGGED_IN : V2TIMManager.ERR_INVALID_PARAMETERS,
                        user == null ? "not logged in" : "no receiver");
            }
            return null;
        }
        store(message, user, receiver, groupID, false);
        if (callback != null) callback.onSuccess(message);
        return message.msgID;
    }

    /**
     * The IM server's own send (the app server sends chat messages on a user's behalf): stores a
     * custom message from sender and delivers it to the logged-in user when it is for them (a group
     * message also when they are its sender: their device did not send it).
     */
    public V2TIMMessage sendServerMessage(String sender, String receiver, String groupID, byte[] data) {
        V2TIMMessage message = createCustomMessage(data);
        store(message, sender, receiver, groupID, true);
        return message;
    }

    /** Keeps a message in the logged-in user's one-to-one history with userID (sender: either of them); nobody is told. */
    public String insertC2CMessageToLocalStorage(V2TIMMessage message, String userID, String sender, V2TIMValueCallback<V2TIMMessage> callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        if (user == null) {
            if (callback != null) callback.onError(V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return null;
        }
        store(message, sender, userID.equals(sender) ? user : userID, null, false);
        if (callback != null) callback.onSuccess(message);
        return message.msgID;
    }

    private void store(V2TIMMessage message, String sender, String receiver, String groupID, boolean tell) {
        V2TIMManager im = V2TIMManager.getInstance();
        boolean group = groupID != null && !groupID.isEmpty();
        String user = im.getLoginUser();
        String conversationID;
        boolean isNew;
        synchronized (im) {
            message.seq = im.nextSeq();
            message.msgID = "msg-" + message.seq;
            message.sender = sender;
            message.receiver = group ? null : receiver;
            message.groupID = group ? groupID : null;
            message.timestamp = System.currentTimeMillis() / 1000;
            if (group) im.members(groupID).add(sender);
            conversationID = user == null ? null : im.conversationOf(message, user);
            isNew = conversationID != null && im.findConversation(user, conversationID) == null;
            message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
            im.messages.add(message);
        }
        if (conversationID == null) return;
        V2TIMManager.getConversationManager().notifyChanged(conversationID, isNew);
        if (tell && (group || !user.equals(sender))) {
            // As in the SDK, listeners hear of new messages on the main thread.
            Runnable deliver = () -> listeners.forEach(l -> l.onRecvNewMessage(message));
            if (Looper.myLooper() == Looper.getMainLooper()) deliver.run(); else new Handler(Looper.getMainLooper()).post(deliver);
        }
    }

    /** Up to count messages with userID older than lastMsg (the newest when null), newest first. */
    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        String user = im.getLoginUser();
        if (user == null) {
            callback.onError(V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        String conversationID = V2TIMConversation.idOf(V2TIMConversation.V2TIM_C2C, userID);
        List<V2TIMMessage> page = new ArrayList<>();
        synchronized (im) {
            Long deleted = im.deletedSeq.get(V2TIMManager.key(user, conversationID));
            List<V2TIMMessage> all = new ArrayList<>(im.messages);
            Collections.reverse(all);
            for (V2TIMMessage m : all) {
                if (page.size() >= count) break;
                if (lastMsg != null && m.seq >= lastMsg.seq) continue;
                if (deleted != null && m.seq <= deleted) break;
                if (conversationID.equals(im.conversationOf(m, user))) page.add(m);
            }
        }
        callback.onSuccess(page);
    }

    /** The stored messages with these IDs, in the order given; unknown IDs are left out. */
    public void findMessages(List<String> messageIDList, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        List<V2TIMMessage> found = new ArrayList<>();
        synchronized (im) {
            for (String id : messageIDList) {
                im.messages.stream().filter(m -> m.msgID.equals(id)).findFirst().ifPresent(found::add);
            }
        }
        callback.onSuccess(found);
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        V2TIMManager.getConversationManager().markRead(V2TIMConversation.idOf(V2TIMConversation.V2TIM_C2C, userID), callback);
    }

    public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        V2TIMManager.getConversationManager().markRead(V2TIMConversation.idOf(V2TIMConversation.V2TIM_GROUP, groupID), callback);
    }
}
