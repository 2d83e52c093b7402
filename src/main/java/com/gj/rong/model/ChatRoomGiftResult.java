package com.gj.rong.model;

/** The balance after a room gift. */
public class ChatRoomGiftResult {
    public long coin;
    public int giftNum;
}
