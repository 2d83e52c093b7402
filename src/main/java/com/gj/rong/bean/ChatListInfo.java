package com.gj.rong.bean;

/** The unread message count of the chat list. */
public class ChatListInfo {
    public int unreadNum;
}
