/*
 * Opens the voice-room chat screen, either from a plain room id or from a parameter map.
 */
package com.lormedex.calridex.android.util;

import android.app.Activity;
import android.text.TextUtils;

import com.gj.rong.room.RoomChatActivity;

import java.util.HashMap;

/** Enters a live (voice) room. */
public final class JumpUtil {
    private JumpUtil() {
    }

    public static void enterLiveRoom(Activity activity, String roomId) {
        // A null or empty id opens nothing.
        if (!TextUtils.isEmpty(roomId)) {
            RoomChatActivity.Companion.start(activity, roomId);
        }
    }

    /** The room id comes under "rid". */
    public static void enterLiveRoomWithParams(Activity activity, HashMap<String, String> params) {
        // A map with no "rid" key gives null here, which enterLiveRoom ignores.
        enterLiveRoom(activity, params.get("rid"));
    }
}
