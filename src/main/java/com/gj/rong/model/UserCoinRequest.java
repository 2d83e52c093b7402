package com.gj.rong.model;

import app.framework.http.request.BaseRequest;

/** Asks for the coin balance. */
public class UserCoinRequest extends BaseRequest {
    public int type;
}
