package com.gj.rong.conversations;

import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.room.message.RoomCustomerMessage;
import com.tencent.imsdk.v2.V2TIMMessage;

/** Decodes the custom payload of a room (group) message. */
public class MessageConvertUtils {
    private MessageConvertUtils() {
    }

    /** The room message a group message carries; null for anything else. */
    public static MessageContent convert2MessageContent(V2TIMMessage message) {
        if (message == null || message.getCustomElem() == null || message.getGroupID() == null) {
            return null;
        }
        return new RoomCustomerMessage(message.getCustomElem().getData());
    }
}
