package com.gj.rong.model;

/** One call in the call log. */
public class CallLogBean {
    public String uid;
    public String nickname;
    public String headPic;
    public int callType;
    public long duration;
    public long time;
}
