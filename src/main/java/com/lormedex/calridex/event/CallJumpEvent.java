package com.lormedex.calridex.event;

/** Asks the UI to open the private chat with uid; showCall: a call is waiting there. */
public class CallJumpEvent {
    public final boolean showCall;
    public final String uid;
    public final String callTime;
    public final int type;

    public CallJumpEvent(boolean showCall, String uid, String callTime, int type) {
        this.showCall = showCall;
        this.uid = uid;
        this.callTime = callTime;
        this.type = type;
    }
}
