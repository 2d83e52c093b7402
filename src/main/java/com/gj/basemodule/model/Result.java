package com.gj.basemodule.model;

/** The outcome of a room socket request. */
public class Result {
    public int code;
    public String msg;
}
