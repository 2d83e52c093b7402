package com.gj.rong.model;

import app.framework.http.request.BaseRequest;

/** Plays an animation in a chat room. */
public class SendAnimationRequest extends BaseRequest {
    public String roomId;
    public int type;
}
