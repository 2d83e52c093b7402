package com.gj.basemodule.model;

/** The on-line status of one user. */
public class ImUserStautsBean {
    public String uid;
    public int status;
}
