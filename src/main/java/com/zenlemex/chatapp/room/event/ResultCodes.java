/*
 * Gathers numeric result codes as int constants whose names repeat their own values. Most come in
 * consecutive pairs, such as 70 and 71, or 740 and 741.
 */
package com.zenlemex.chatapp.room.event;

/**
 * 状态码定义
 */
public class ResultCodes {

    public static final int CODE_70 = 70;
    public static final int CODE_71 = 71;

    public static final int CODE_90 = 90;
    public static final int CODE_91 = 91;

    /**
     * 130, 710 and 900 are the only codes here without a paired neighbor one higher.
     */
    public static final int CODE_130 = 130;

    public static final int CODE_142 = 142;
    public static final int CODE_143 = 143;

    public static final int CODE_390 = 390;
    public static final int CODE_391 = 391;

    public static final int CODE_740 = 740;
    public static final int CODE_741 = 741;

    public static final int CODE_770 = 770;
    public static final int CODE_771 = 771;

    public static final int CODE_680 = 680;
    public static final int CODE_681 = 681;

    public static final int CODE_710 = 710;

    public static final int CODE_900 = 900;
}
