/*
 * Holds constants for level-up effects: four int level values and four SVGA animation addresses,
 * two for fan level-ups and two for user level-ups. Nothing in this class reads or combines them.
 */
package com.zenlemex.chatapp.room;

/**
 * 等级特效常量
 * 粉丝等级和用户等级升级特效的地址
 */
public class LevelUpEffects {

    public static final int LEVEL_UP_PRIMARY = 2;
    public static final int LEVEL_UP_SECONDARY = 3;
    /**
     * LEVEL_UP_TERTIARY has the same value 3 as LEVEL_UP_SECONDARY, so a comparison against either
     * constant matches both.
     */
    public static final int LEVEL_UP_TERTIARY = 3;
    public static final int LEVEL_UP_BASE = 1;

    // 升级特效URL
    public static final String FANS_LEVEL_UP_1_URL = "https://static.example/app/effect/android/fansLevelUp1.svga";
    public static final String FANS_LEVEL_UP_2_URL = "https://static.example/app/effect/android/fansLevelUp2.svga";
    public static final String USER_LEVEL_UP_1_URL = "https://static.example/app/effect/android/userLevelUp1.svga";
    public static final String USER_LEVEL_UP_2_URL = "https://static.example/app/effect/android/userLevelUp2.svga";
}
