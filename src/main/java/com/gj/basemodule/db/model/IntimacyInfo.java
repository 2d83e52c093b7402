package com.gj.basemodule.db.model;

/** The intimacy heat between the user and uid, as the server reports it. */
public class IntimacyInfo {
    public String uid;
    public int intimacy;

    public IntimacyInfo() {
    }

    public IntimacyInfo(String uid, int intimacy) {
        this.uid = uid;
        this.intimacy = intimacy;
    }
}
