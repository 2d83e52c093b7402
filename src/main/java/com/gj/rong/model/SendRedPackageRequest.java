package com.gj.rong.model;

import app.framework.http.request.BaseRequest;

/** Hands out a red package of coin in num shares. */
public class SendRedPackageRequest extends BaseRequest {
    public String roomId;
    public long coin;
    public int num;
    public String title;
}
