/*
 * Defines seven short source tag strings and a normalizer that returns whatever it receives, null
 * included.
 */
package com.zenlemex.chatapp.room.event;

public class ReportSourceTags {
    public static final String VIA = "via";
    public static final String REC = "rec";
    public static final String LOC = "loc";
    public static final String HOT = "hot";
    public static final String NEW = "new";
    public static final String ATT = "att";
    public static final String BOX = "box";

    // 原样返回来源标记
    public static String normalizeSource(String source) {
        return source;
    }
}
