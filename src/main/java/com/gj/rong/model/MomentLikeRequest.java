package com.gj.rong.model;

import app.framework.http.request.BaseRequest;

/** Likes a moment of toUid. */
public class MomentLikeRequest extends BaseRequest {
    public String toUid;
    public int momentId;
    public int type;
}
