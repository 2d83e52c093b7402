package com.gj.rong.model;

/** One searchable emoji image. */
public class EmojiInfo {
    public String url;
    public String md5;
}
