package com.gj.rong.model;

import app.framework.http.request.BaseRequest;

/** Blocks or unblocks uid. */
public class BlackListRequest extends BaseRequest {
    public String uid;
}
