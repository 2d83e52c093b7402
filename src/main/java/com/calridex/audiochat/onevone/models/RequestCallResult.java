package com.calridex.audiochat.onevone.models;

/** The requestCall socket message. */
public class RequestCallResult {
    public OVORequestCallModel data;
}
