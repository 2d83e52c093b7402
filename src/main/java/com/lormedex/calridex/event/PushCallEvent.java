package com.lormedex.calridex.event;

/** A call push arrived; CallService asks the server for that call. */
public class PushCallEvent {
    private final int callId;

    public PushCallEvent(int callId) {
        this.callId = callId;
    }

    public int getCallId() {
        return callId;
    }
}
