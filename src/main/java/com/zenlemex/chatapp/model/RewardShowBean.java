package com.zenlemex.chatapp.model;

import java.util.List;

/** The rewards of one or more tasks, as the reward list answers them. */
public class RewardShowBean {
    public String taskIds;
    public List<RewardList> list;

    public static class RewardList {
        public String name;
        public String icon;
        public int num;
    }
}
