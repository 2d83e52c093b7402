package com.gj.rong.model;

/** One activity of the activity list. */
public class ActivityInfo {
    public String title;
    public String imageUrl;
    public String jumpUrl;
}
