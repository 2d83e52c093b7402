package com.gj.rong.room.model;

import com.gj.rong.room.message.SimpleUserInfo;

import java.util.List;

/** The server's room info: the room and its seats (position 0 the host; null for a free seat). */
public class RoomInfoResponse {
    public RoomInfo roomInfo;
    public List<SimpleUserInfo> micSeats;

    public static class RoomInfo {
        public String roomId;
        public String title;
        public String ownerUid;
    }
}
