package com.zenlemex.chatapp.events;

import com.zenlemex.chatapp.model.RewardResultBean;

/** Posted on EventBus when a reward changes my coins and income. */
public class RewardResultEvent {
    private final RewardResultBean result;

    public RewardResultEvent(RewardResultBean result) {
        this.result = result;
    }

    public RewardResultBean getResult() {
        return result;
    }
}
