package com.gj.rong.room.message;

/** A room game animation a room message carries (JSON only). */
public class RoomAnimation {
    public String url;
}
