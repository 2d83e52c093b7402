package com.gj.rong.utils;

import android.text.TextUtils;

import com.gj.rong.conversations.MessageConvertUtils;
import com.gj.rong.conversations.provider.OfficialConversationProvider;
import com.gj.rong.conversations.provider.SystemConversationProvider;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.room.message.SimpleUserInfo;
import com.gj.rong.room.model.RoomInfoResponse;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomDataUtils {

    private RoomDataUtils() {
    }

    /**
     * The content of an IM message: a one-to-one custom message decodes as a CustomerMessage, a
     * group (room) one as a room message; anything else (no custom element, not an IM message)
     * gives null.
     */
    public static MessageContent getMessageContent(Object message) {
        if (!(message instanceof V2TIMMessage)) {
            return null;
        }
        V2TIMMessage msg = (V2TIMMessage) message;
        if (msg.getCustomElem() == null) {
            return null;
        }
        if (!TextUtils.isEmpty(msg.getGroupID())) {
            return MessageConvertUtils.convert2MessageContent(msg);
        }
        return new CustomerMessage(msg.getCustomElem().getData());
    }

    /** A user one can chat with: not empty and not the system or official account. */
    public static boolean isValidTarget(String targetId) {
        return !TextUtils.isEmpty(targetId) && !targetId.equals(SystemConversationProvider.getUid())
                && !targetId.equals(OfficialConversationProvider.getUid());
    }

    /** The room's info fields as strings (nested values as JSON) and its seats (micSeats, JSON); null without a room. */
    public static Map<String, String> toMap(RoomInfoResponse response) {
        if (response == null || response.roomInfo == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        JsonObject info = new Gson().toJsonTree(response.roomInfo).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : info.entrySet()) {
            map.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
        }
        if (response.micSeats != null) {
            map.put("micSeats", new Gson().toJson(response.micSeats));
        }
        return map;
    }

    /** The room again from toMap's fields. */
    public static RoomInfoResponse fromMap(Map<String, String> map) {
        Gson gson = new Gson();
        RoomInfoResponse response = new RoomInfoResponse();
        response.roomInfo = gson.fromJson(gson.toJsonTree(map), RoomInfoResponse.RoomInfo.class);
        response.micSeats = gson.fromJson(map.get("micSeats"), new TypeToken<List<SimpleUserInfo>>() {
        }.getType());
        return response;
    }
}
