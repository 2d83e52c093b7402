package com.gj.basemodule.config;

import tv.zenlemex.core.util.SpUtils;

/** Remembers the one voice room whose panel the user folded (0 = none). */
public final class RoomFoldConfig {
    private static final String KEY = "folded_room_number";

    private RoomFoldConfig() {
    }

    public static void saveFoldedRoom(int roomNumber) {
        SpUtils.INSTANCE.put(KEY, roomNumber);
    }

    public static boolean isFoldedRoom(int roomNumber) {
        return roomNumber != 0 && SpUtils.INSTANCE.getInt(KEY, 0) == roomNumber;
    }
}
