package com.gj.rong.room.message;

/** A seat's state after a gift, carried in a gift message's extra.mic. */
public class RoomGiftMicInfo {
    public String uid;
    public long charm;
    /** Seat mic state: 0 or 2 on, 1 or 3 off. */
    public int micStatus;
}
