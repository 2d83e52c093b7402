package com.gj.rong.model;

import app.framework.http.request.BaseRequest;

/** Marks comma-joined message ids read. */
public class ReadMessageRequest extends BaseRequest {
    public String msgIds;
}
