package com.calridex.audiochat.onevone.models;

/** The onCallResume socket message. */
public class OnCallResumeResult {
    private OnCallResume data;

    public OnCallResume getData() {
        return data;
    }
}
