package com.zenlemex.chatapp.model;

/** One gift broadcast (see FriendGiftConvertor for the line each broadType/showType gives). */
public class FriendGiftModel {
    public int broadType;
    public int showType;
    public String uid;
    public String uNickname;
    public String tNickname;
    public String roomName;
    public Long roomId = 0L;
    public String giftName;
    public String img;
    public int num;
    public int vipLevel;
    public long totalCoin;
    /** Whether the line shows the gift's value; the broadcast sends it as 1. */
    public int showValue;

    public boolean ifNeedToShowGiftValue() {
        return showValue == 1 && totalCoin > 0;
    }
}
