package com.gj.rong.bean;

/** Whether the user may chat with someone, and why not. */
public class CanChatInfo {
    public boolean canChat;
    public String msg;
}
