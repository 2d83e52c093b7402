/*
 * Pairs stories with one shared config; only ConfigDTO is Serializable, so only it can go into an
 * Intent extra.
 */
package com.zenlemex.chatapp.story.model;

import java.io.Serializable;
import java.util.List;

public class StoryListBean {
    public List<StoryDetailBean> list;
    public ConfigDTO config;

    public static class ConfigDTO implements Serializable {
        public int regDays;
        public String regDate;
        public String tips;
        public String reward;
    }
}
