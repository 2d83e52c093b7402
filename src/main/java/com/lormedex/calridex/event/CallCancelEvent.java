/*
 * An immutable record of a cancelled call: the room, the other user, the call type and a video
 * flag. Its getters are read by whoever closes the call pages.
 */
package com.lormedex.calridex.event;

/** A call was cancelled: close the call pages and open the conversation (callType 1 audio). */
public class CallCancelEvent {
    private final String roomId;
    private final String userId;
    private final int callType;
    /**
     * Kept separate from callType and set as given, with no link to it checked here.
     */
    private final boolean callVideo;

    public CallCancelEvent(String roomId, String userId, int callType, boolean callVideo) {
        this.roomId = roomId;
        this.userId = userId;
        this.callType = callType;
        this.callVideo = callVideo;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getUserId() {
        return userId;
    }

    public int getCallType() {
        return callType;
    }

    public boolean isCallVideo() {
        return callVideo;
    }
}
