package com.gj.rong.model;

/** The animation a room plays. */
public class SendAnimationResult {
    public int type;
    public String url;
}
