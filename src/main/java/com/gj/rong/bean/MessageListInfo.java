package com.gj.rong.bean;

/** The counts of the notice lists. */
public class MessageListInfo {
    public int likeNum;
    public int commentNum;
    public int systemNum;
}
