package com.gj.basemodule.model;

/** Opens the rank page of a chat room. */
public class OnJump2ChatRoomRank {
    private final String roomId;

    public OnJump2ChatRoomRank(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }
}
