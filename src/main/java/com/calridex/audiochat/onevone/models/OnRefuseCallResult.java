package com.calridex.audiochat.onevone.models;

/** The cancelCall socket message: the caller (uid) gave up a call of the given type. */
public class OnRefuseCallResult {
    public OVORequestCallModel data;
}
