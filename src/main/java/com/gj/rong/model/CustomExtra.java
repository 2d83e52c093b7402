package com.gj.rong.model;

/** The server-side record of a sent private message. */
public class CustomExtra {
    public String msgId;
    public String content;
    public String contentType;
}
