package com.gj.rong.model;

import app.framework.http.request.BaseRequest;

/** Opens a room red package. */
public class OpenRedPackageRequest extends BaseRequest {
    public String redPackageId;
    public String roomId;
}
