// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2, not served by any registry): an in-process
// IM store written from this project's callers. Only the members the app and its tests call.
package com.tencent.imsdk.v2;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMConversationManager {
    private final List<V2TIMConversationListener> listeners = new CopyOnWriteArrayList<>();

    V2TIMConversationManager() {
    }

    public void addConversationListener(V2TIMConversationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeConversationListener(V2TIMConversationListener listener) {
        listeners.remove(listener);
    }

    /** A page of the logged-in user's conversations starting at nextSeq (0 for the first page). */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        if (user == null) {
            callback.onError(V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<V2TIMConversation> all = V2TIMManager.getInstance().conversations(user);
        // Reads nextSeq as an index into the sorted list and returns the page end as the next one;
        // the SDK's nextSeq is a cursor from its server instead, so here a message that reorders
        // the list between calls can repeat or skip a conversation.
        int from = (int) Math.min(nextSeq, all.size());
        int to = (int) Math.min((long) from + count, all.size());
        callback.onSuccess(new V2TIMConversationResult(all.subList(from, to), to, to >= all.size()));
    }

    public void getConversation(String conversationID, V2TIMValueCallback<V2TIMConversation> callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        V2TIMConversation c = user == null ? null : V2TIMManager.getInstance().findConversation(user, conversationID);
        if (c == null) {
            callback.onError(V2TIMManager.ERR_INVALID_PARAMETERS, "no such conversation");
        } else {
            callback.onSuccess(c);
        }
    }

    public void getTotalUnreadMessageCount(V2TIMValueCallback<Long> callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        long total = 0;
        if (user != null) {
            for (V2TIMConversation c : V2TIMManager.getInstance().conversations(user)) total += c.getUnreadCount();
        }
        callback.onSuccess(total);
    }

    public void pinConversation(String conversationID, boolean isPinned, V2TIMCallback callback) {
        update(conversationID, callback, (im, key) -> {
            if (isPinned) im.pinned.add(key); else im.pinned.remove(key);
        });
    }

    /** Hides the conversation and its history until a newer message comes. */
    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        update(conversationID, callback, (im, key) -> {
            im.deletedSeq.put(key, lastSeq(im, conversationID));
            im.pinned.remove(key);
        });
    }

    void markRead(String conversationID, V2TIMCallback callback) {
        update(conversationID, callback, (im, key) -> im.readSeq.put(key, lastSeq(im, conversationID)));
    }

    private long lastSeq(V2TIMManager im, String conversationID) {
        V2TIMConversation c = im.findConversation(im.getLoginUser(), conversationID);
        return c == null ? 0 : c.getLastMessage().seq;
    }

    private interface Change {
        void apply(V2TIMManager im, String key);
    }

    private void update(String conversationID, V2TIMCallback callback, Change change) {
        V2TIMManager im = V2TIMManager.getInstance();
        String user = im.getLoginUser();
        if (user == null) {
            if (callback != null) callback.onError(V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        synchronized (im) {
            change.apply(im, V2TIMManager.key(user, conversationID));
        }
        if (callback != null) callback.onSuccess();
        notifyChanged(conversationID, false);
    }

    /**
     * Tells the logged-in user's listeners about a changed conversation and its newest message (none for a deleted
     * one), then the new total unread.
     */
    void notifyChanged(String conversationID, boolean isNew) {
        V2TIMManager im = V2TIMManager.getInstance();
        String user = im.getLoginUser();
        if (user == null) return;
        V2TIMConversation c = im.findConversation(user, conversationID);
        if (c != null) {
            List<V2TIMConversation> list = Collections.singletonList(c);
            for (V2TIMConversationListener l : listeners) {
                if (isNew) l.onNewConversation(list); else l.onConversationChanged(list);
            }
        }
        getTotalUnreadMessageCount(new V2TIMValueCallback<Long>() {
            @Override
            public void onSuccess(Long total) {
                for (V2TIMConversationListener l : listeners) l.onTotalUnreadMessageCountChanged(total);
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }
}
