package com.lormedex.calridex.event;

import com.zenlemex.chatapp.model.RewardShowBean;

/** Queues a red envelope (or a reward envelope when reward is true). */
public class RedEnvelopeEvent {
    private final RewardShowBean rewardShowBean;
    private final boolean reward;

    public RedEnvelopeEvent(RewardShowBean rewardShowBean, boolean reward) {
        this.rewardShowBean = rewardShowBean;
        this.reward = reward;
    }

    public RewardShowBean getRewardShowBean() {
        return rewardShowBean;
    }

    public boolean isReward() {
        return reward;
    }
}
