package com.gj.rong.model;

import app.framework.http.request.BaseRequest;

/** Sets the remark shown for uid. */
public class RemarkRequest extends BaseRequest {
    public String uid;
    public String remark;
}
