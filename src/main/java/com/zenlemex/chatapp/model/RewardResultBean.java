package com.zenlemex.chatapp.model;

/** My coins and income after a reward. */
public class RewardResultBean {
    public String mf_coin;
    public String mf_income;
}
