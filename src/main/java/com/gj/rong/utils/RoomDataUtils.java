package com.gj.rong.utils;

import android.text.TextUtils;

import com.gj.rong.conversations.provider.OfficialConversationProvider;
import com.gj.rong.conversations.provider.SystemConversationProvider;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.rongTim.MessageContent;
import com.tencent.imsdk.v2.V2TIMMessage;

public class RoomDataUtils {

    private RoomDataUtils() {
    }

    /**
     * The content of an IM message: a one-to-one custom message decodes as a CustomerMessage;
     * anything else (no custom element, a group message, not an IM message) gives null.
     */
    public static MessageContent getMessageContent(Object message) {
        if (!(message instanceof V2TIMMessage)) {
            return null;
        }
        V2TIMMessage msg = (V2TIMMessage) message;
        if (msg.getCustomElem() == null || !TextUtils.isEmpty(msg.getGroupID())) {
            return null;
        }
        return new CustomerMessage(msg.getCustomElem().getData());
    }

    /** A user one can chat with: not empty and not the system or official account. */
    public static boolean isValidTarget(String targetId) {
        return !TextUtils.isEmpty(targetId) && !targetId.equals(SystemConversationProvider.getUid())
                && !targetId.equals(OfficialConversationProvider.getUid());
    }
}
