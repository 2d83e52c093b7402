/*
 * Keeps one room id and one flag in static fields shared by all callers. The flag is either set to
 * TRUE or cleared back to null.
 */
package com.zenlemex.chatapp.room;

/**
 * 房间状态持有类
 */
public class RoomStateHolder {
    private static String roomId;
    private static Boolean flag;

    public static String getRoomId() {
        return roomId;
    }

    public static boolean isFlag() {
        // The field is copied into a local so that the null check and the unboxing read the same
        // value. An unset or cleared flag reads as false.
        Boolean flag = RoomStateHolder.flag;
        return flag != null && flag;
    }

    public static void clearRoomId() {
        roomId = null;
    }

    public static void clearFlag() {
        flag = null;
    }

    public static void setRoomId(String roomId) {
        RoomStateHolder.roomId = roomId;
    }

    public static void setFlag() {
        RoomStateHolder.flag = Boolean.TRUE;
    }
}
