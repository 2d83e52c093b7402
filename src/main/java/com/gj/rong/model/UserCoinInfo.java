package com.gj.rong.model;

/** The coin balance. */
public class UserCoinInfo {
    public String balance;
}
