package com.gj.basemodule.model;

/** How often a recommend popup has shown (stored as JSON by UserPrefs). */
public class RecommendConfigBean {
    public boolean isNoShow;
    public long time;
    public int count;
}
