/*
 * Collects the string keys used to pass room, live, share and user data as Intent extras, together
 * with four mode numbers and two request codes. Sender and receiver must use the same constant,
 * since keys are compared as exact strings.
 */
package com.zenlemex.chatapp.room.event;

/**
 * Intent 传递的 Key 常量
 */
public class RoomIntentKeys {

    // 房间通用信息
    public static final String KEY_ANCHOR_RID = "anchor_rid";
    public static final String KEY_ANCHOR_PRIVATE = "anchor_private";
    public static final String KEY_EXTRA_RID = "extra_rid";
    public static final String KEY_EXTRA_LOGO = "extra_logo";
    public static final String KEY_EXTRA_ANNOUNCEMENT = "extra_announcement";

    // 直播相关
    public static final String KEY_IS_RECORD = "extra_is_record";
    public static final String KEY_IS_MULTI_LIVE = "extra_is_multi_live";
    public static final String KEY_ONLY_AUDIO = "extra_only_audio";
    public static final String KEY_CAMERA_DIR = "camera_dir";
    public static final String KEY_CLARITY_TYPE = "clarity_type";

    /**
     * The mode values run from 1 for MODE_SINGLE to 4 for MODE_QUAD, so each value equals the
     * count its name describes.
     */
    public static final int MODE_SINGLE = 1;
    public static final int MODE_DOUBLE = 2;
    public static final int MODE_TRIPLE = 3;
    public static final int MODE_QUAD = 4;

    // 分享相关
    public static final String KEY_SYN_TO_DYNAMIC = "syn_to_dynamic";
    public static final String KEY_IS_SHARE_SUCCESS = "is_share_success";
    public static final String KEY_IS_SHOW_SHARE = "is_show_share";

    // 用户相关
    public static final String KEY_EXTRA_UID = "extra_uid";
    public static final String KEY_EXTRA_VIDEOS = "extra_videos";
    public static final String KEY_EXTRA_LIST_PAGE = "extra_list_page";
    public static final String KEY_EXTRA_CURRENT_POSITION = "extra_current_position";
    public static final String KEY_EXTRA_FROM_MY = "extra_from_my";

    /**
     * The value EXTRA_UID differs from the value of KEY_EXTRA_UID, extra_uid, only in letter case.
     * Bundle keys are case sensitive, so each of the two keys reads only its own extra.
     */
    public static final String KEY_UPPER_UID = "EXTRA_UID";
    public static final String KEY_UPPER_TYPE = "EXTRA_TYPE";
    public static final String KEY_UPPER_ROOM_ID = "EXTRA_ROOM_ID";

    /**
     * In decimal, 0x201 is 513 and 0x204 is 516. These are the values that activity results come
     * back with, so they must stay distinct from each other.
     */
    public static final int REQUEST_CAMERA = 0x201;
    public static final int REQUEST_SHARE = 0x204;
}
