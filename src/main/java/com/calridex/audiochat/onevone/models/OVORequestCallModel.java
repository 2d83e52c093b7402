package com.calridex.audiochat.onevone.models;

/** A call request: the requestCall socket message's data, and the server's pending call. */
public class OVORequestCallModel {
    public int uid;
    public String nickname;
    /** 0 video, otherwise voice. */
    public int type;
    public int rtcType;
    public int vipLevel;
    public int mbId;
    public int logId;
    /** "", "dating" or "match". */
    public String source;
    /** Price of the call per minute. */
    public int fee;
    public int lastCallId;
    public int lastType;
    public int lastFromUid;
    /** Empty when no call waits to be answered. */
    public String callTime = "";

    @Override
    public String toString() {
        return "OVORequestCallModel{uid=" + uid + ", nickname=" + nickname + ", type=" + type
                + ", rtcType=" + rtcType + ", logId=" + logId + ", source=" + source + ", fee=" + fee
                + ", lastCallId=" + lastCallId + ", lastType=" + lastType + ", lastFromUid=" + lastFromUid
                + ", callTime=" + callTime + "}";
    }
}
