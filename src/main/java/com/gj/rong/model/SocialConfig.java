package com.gj.rong.model;

/** The chat settings the server hands out. */
public class SocialConfig {
    public int freeChatNum;
    public String greetText;
}
