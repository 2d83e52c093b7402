package com.calridex.audiochat.onevone.models;

/** A call still running on the server, to be resumed. */
public class OnCallResume {
    private String fromUid;
    private String toUid;
    /** 0 video, otherwise voice. */
    private int type;
    private int logId;
    /** Seconds already talked. */
    private long duration;
    private int rtc;
    private int vipLevel;
    private int mbId;

    public String getFromUid() {
        return fromUid;
    }

    public String getToUid() {
        return toUid;
    }

    public int getType() {
        return type;
    }

    public int getLogId() {
        return logId;
    }

    public long getDuration() {
        return duration;
    }

    public int getRtc() {
        return rtc;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public int getMbId() {
        return mbId;
    }
}
