package com.gj.rong.model;

import app.framework.http.request.BaseRequest;

/** Searches emoji by keyword. */
public class EmojiSearchRequest extends BaseRequest {
    public String keyword;
}
