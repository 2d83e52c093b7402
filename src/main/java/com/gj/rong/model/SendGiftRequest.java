package com.gj.rong.model;

import app.framework.http.request.BaseRequest;

/** Sends a gift (from the backpack when pkgItemsetId is set). */
public class SendGiftRequest extends BaseRequest {
    public String toUid;
    public String roomId;
    public String giftId;
    public String giftNum;
    public String pkgItemsetId;
}
