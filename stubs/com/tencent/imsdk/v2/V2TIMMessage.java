// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2, not served by any registry): an in-process
// IM store written from this project's callers. Only the members the app and its tests call.
package com.tencent.imsdk.v2;

public class V2TIMMessage {
    public static final int V2TIM_MSG_STATUS_SENDING = 1;
    public static final int V2TIM_MSG_STATUS_SEND_SUCC = 2;
    public static final int V2TIM_MSG_STATUS_SEND_FAIL = 3;

    private final V2TIMCustomElem customElem;
    String msgID;
    String sender;
    String receiver;
    String groupID;
    long seq;
    long timestamp;
    int status = V2TIM_MSG_STATUS_SENDING;

    V2TIMMessage(V2TIMCustomElem customElem) {
        this.customElem = customElem;
    }

    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }

    public String getMsgID() {
        return msgID;
    }

    public String getSender() {
        return sender;
    }

    /** The peer of a one-to-one message (receiver when sent, sender when received); null in a group. */
    public String getUserID() {
        if (groupID != null) {
            return null;
        }
        return isSelf() ? receiver : sender;
    }

    public String getGroupID() {
        return groupID;
    }

    /** Seconds. */
    public long getTimestamp() {
        return timestamp;
    }

    public int getStatus() {
        return status;
    }

    public boolean isSelf() {
        return sender != null && sender.equals(V2TIMManager.getInstance().getLoginUser());
    }
}
