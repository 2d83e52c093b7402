package com.gj.rong.model;

/** The balance and backpack count after a gift. */
public class PackageGiftResult {
    public long coin;
    public int leftNum;
}
