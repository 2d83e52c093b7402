/*
 * Central table of relative server paths, plus three helpers that turn a path into a full URL
 * against one of three base addresses held in Consts. Almost every path begins with a slash and is
 * joined to its base by plain concatenation, so the resulting URL is only well formed when the
 * base does not also end with a slash. Entries declared final are compile-time constants whose
 * text is copied into each class that reads them, so changing one requires rebuilding those
 * readers. Entries without final are read at runtime and can be reassigned by any code, and every
 * later reader then sees the new value. CookieHeaderInterceptor matches request paths against
 * MOBILE_REGISTER_VCODE, so that entry also controls header handling.
 */
package com.gj.basemodule.network;

import com.gj.basemodule.R;
import com.gj.basemodule.common.Consts;

import okhttp3.HttpUrl;

import tv.zenlemex.core.util.AppUtils;

/**
 * 接口路径
 */
public class ApiPaths {

    public static final String REPORT_VIDEO_SIGN = "/app/reportVideoSign";
    public static final String CREATE_ORDER = "/recharge/createOrder"; // 创建订单

    /**
     * These numeric values are kept as strings so they can be used directly as string-typed
     * request parameters or in comparisons with response text, without any conversion.
     */
    public static final String NEG_100_VALUE = "-100";
    public static final String ZERO_VALUE = "0";

    public static final String NEG_300_VALUE = "-300";
    public static final String POS_100_VALUE = "100";
    /**
     * This entry has neither a leading slash nor a module prefix, so toServerUrl would attach it
     * to the base exactly as written.
     */
    public static final String DATA_INDEX = "data/index";
    /**
     * 聊天室
     */
    public static final String CHAT_ROOM_LIST = "/mf/chatRoom/list";    // 聊天室列表
    /**
     * Each chat-room entry spells out the full /mf/chatRoom/ prefix, and nothing builds the prefix
     * from a shared constant. Changing the prefix therefore means editing every line of the group.
     */
    public static final String CHAT_ROOM_INFO = "/mf/chatRoom/info";    // 获取房间信息
    public static final String CHAT_ROOM_MEMBERS = "/mf/chatRoom/members"; // 聊天室成员
    public static final String CHAT_ROOM_CHECK = "/mf/chatRoom/check";   // 检测房间
    public static final String JOIN_OR_QUIT = "/mf/chatRoom/joinOrQuit"; // 进出聊天室
    /**
     * Unlike its final neighbours, this entry and CHAT_ROOM_RANK are non-final. Readers fetch them
     * at runtime rather than having the text inlined, so a reassignment takes effect immediately.
     */
    public static String CHAT_ROOM_GIFT_LIST = "/mf/chatRoom/giftList"; // 聊天室礼物列表
    public static String CHAT_ROOM_RANK = "/mf/chatRoom/rank";     // 聊天室用户排行
    public static final String CHECK_BAN_STATUS = "/mf/chatRoom/checkBanStatus"; // 检测封禁状态
    public static final String SEND_MSG = "/mf/chatRoom/sendMsg";    // 发送聊天室消息
    public static final String SEND_ANIMATION = "/mf/chatRoom/sendAnimation";    // 发送聊天室动效
    public static final String FORBIDDEN_WORDS = "/mf/chatRoom/forbiddenWords";  // 屏蔽词
    // 分享其他房间聊天信息
    public static final String SEND_SHARE_MSG = "/mf/chatRoom/sendShareMsg";
    /**
     * Like the voice-room entries that follow, this path is non-final and can be replaced at
     * runtime.
     */
    public static String CHAT_ROOM_SEND_GIFT = "/mf/chatRoom/sendGift"; // 聊天室送礼
    // 语聊房
    public static String START_VOICE_ROOM = "/mf/chatRoom/startVoiceRoom";  // 申请语音房
    public static String CLOSE_VOICE_ROOM = "/mf/chatRoom/closeVoiceRoom";  // 关闭语音房
    public static String LEAVE_MIC_SEAT = "/mf/chatRoom/leaveMicSeat";  // 下麦
    public static String MUTE_MIC_SEAT = "/mf/chatRoom/muteMicSeat";  // 禁麦
    public static String KICK_MIC_SEAT = "/mf/chatRoom/kickMicSeat";  // 踢出麦位
    public static String START_PUSH = "/mf/chatRoom/startPush";  // 开启推流的通知
    public static String ENTER_MIC_SEAT = "/mf/chatRoom/enterMicSeat";  // 上麦
    public static String CHANGE_MIC_STATUS = "/mf/chatRoom/changeMicStatus";  // 开麦或关麦
    public static String MIC_POS = "/mf/chatRoom/micPos";  // 麦位

    // 红包接口
    public static String SEND_RED_PACKAGE = "/mf/chatRoom/sendRedPackage"; // 发红包
    /**
     * OPEN_RED_PACKAGE sits under /mf/chatRoom/, while RECEIVE_RED_PACKET sits under
     * /mf/business/. The red-packet calls therefore reach two different path trees even though
     * they are grouped together here.
     */
    public static String OPEN_RED_PACKAGE = "/mf/chatRoom/openRedPackage"; // 抢红包
    public static String RECEIVE_RED_PACKET = "/mf/business/receiveRedPacket"; // 领取红包

    /**
     * 普通聊天接口
     */
    public static String BUSINESS_LIST = "/mf/business/list"; //大厅列表
    /**
     * This entry is final, while the surrounding business entries are not, so only this one is
     * inlined into the classes that use it.
     */
    public static final String EMO_SEARCH = "/mf/business/emoSearch"; //表情搜索
    public static String DATING_LIST = "/mf/dating/list";
    public static String COMMON_HOBBIES_AVATAR = "/mf/business/getCommonHobbiesAvatar";
    public static String BUSINESS_SEND_GIFT = "/mf/business/sendGift"; //发送礼物
    public static String BUSINESS_GIFT_LIST = "/mf/business/giftList"; //礼物列表
    public static String GREET_LIST = "/mf/greet/list"; //打招呼列表
    /**
     * The /IM/ segment is upper case; paths are sent with their casing unchanged and are not
     * case-folded.
     */
    public static String SEND_PRIVATE_MSG = "/IM/SendPrivateMsg"; //发送私聊
    public static String UNREAD_MSG_NUM = "/mf/user/getUnreadMsgNum"; // 未读消息数量
    public static String MESSAGE_USER_INFO = "/IM/getMessageUserInfo";
    public static String MY_BLACK_LIST = "/IM/getMyBlackList"; // 黑名单
    public static String GREET_RECOMMEND = "/mf/business/greetRecommend";
    public static String NEXT_PAGE_USER = "/mf/business/nextPageUser";

    /**
     * 直播room模块接口
     */
    public static final String INDEX_SENSE_TIME = "/index/senseTime";
    /**
     * This holds the same text as MY_INFO_ALT. Because they are two separate non-final fields,
     * reassigning one leaves the other pointing at the old path.
     */
    public static String MY_INFO = "/mf/user/getMyInfo";
    public static final String OTHER_USER_INFO = "/mf/user/otherGetInfo";

    // 直播间
    public static String CAN_I_LIVE = "/room/canILive";                 // 是否能直播
    public static String ROOMS = "/room/getRooms";                      // 获取全部直播列表
    public static String ROOM_EXTRA_INFO = "/room/getExtraInfo";        // 获取直播间额外信息
    public static String PK_RANK = "/pk/pkRank";
    public static String ATTENTION_MULTI = "/user/attentionMulti";      // 批量关注
    public static String FANS_MEDAL_BG = "/fans/fansMedalBg";           // 获取粉丝牌背景
    public static String FANS_LIST = "/fans/list";                      // 获取粉丝列表
    /**
     * This entry is final, while most of the live-room entries around it are non-final.
     */
    public static final String SLIDE_UP_OR_DOWN = "/room/slideUpOrDown";      // 上下滑通知
    public static String HOT_RANK_INFO = "/room/getHotRankInfo";
    public static final String ROOM_ONLINE_USERS = "/room/getOnlineUsers"; // 在线用户
    public static String MODERATOR_GUARDS = "/guard/getModeratorGuards"; // 主播守护

    public static String REQUEST_LIVE_ADDRESS = "/room/requestLiveAddress";
    public static String BROADCAST = "/room/broadcast";
    public static String ROOMS_BY_LOCATION = "/room/getRoomsByLocation";// 查询城市直播列表
    public static String ROOM_RANK_LIST = "/room/getRoomRankList";
    public static String UPDATE_ANNOUNCEMENT = "/room/updateAnnouncement";   // 更新公告信息接口
    public static String ROOMS_BY_TAG = "/room/getRoomsByTag";               // 查询标签直播列表
    public static String SENDED_FANS_GIFT_INFO = "/room/GetSendedFansGiftInfo";  // 当前用户赠送的礼物
    /**
     * The call entries from here to HANG_UP_CALL share the /mf/call/ prefix, whereas CALL_LOGS
     * further down uses /call/ without the /mf part.
     */
    public static String REQUEST_CALL = "/mf/call/getRequestCall";               // 申请通话
    public static String ANSWER_CALL = "/mf/call/answerCall";
    public static String REFUSE_CALL = "/mf/call/refuseCall";
    public static String HANG_UP_CALL = "/mf/call/hangUp";
    public static String DEAL_MEDAL = "/fans/dealMedal";
    public static String SET_MEDAL = "/fans/setMedal";                           // 设置粉丝牌佩戴状态

    /**
     * 新增接口集合
     */
    public static String FOCUS_ACTIVITY = "/index/focusActivity";
    /**
     * This group mixes /mf/, /index/, /room/ and /user/ prefixes, so its entries do not share a
     * single base path.
     */
    public static String RECHARGE_CHECK = "/mf/recharge/check";
    public static String INDEX_CONFIG = "/mf/index/getConfig";
    public static String DATING_CONFIG = "/mf/dating/getConfig";
    public static String HEART_RECOMMEND = "/mf/business/heartRecommend";
    public static String BUSINESS_CONFIG = "/mf/business/config";
    public static String ROOM_RECOMMEND = "/room/getRecommend";
    public static String ATTENTION_REC_MODS = "/room/getAttentionRecMods";
    public static String ROOM_USER_INFO = "/room/getUserInfo";
    public static String GREET_SETTINGS = "/mf/greet/getSettings";
    public static String EXTRA_INFO = "/mf/user/extraInfo";
    public static String LOWKEY_ENTER_SWITCH = "/user/lowkeyEnterSwitch";
    public static String CHAT_INFO = "/mf/user/getChatInfo";
    public static String AUTO_GREET_CONTENT = "/mf/greet/getAutoGreetContent";
    public static String AN_TIAN_REPORT = "/mf/index/anTianReport";


    /**
     * social
     */
    public static final String SOCIAL_DELETE_FULL_TAG = "/social/deleteFullTag";
    /**
     * Every entry in the social group is final, so values changed here only reach callers after
     * they are recompiled.
     */
    public static final String SOCIAL_AUTH = "/social/auth";
    public static final String SOCIAL_CONFIG = "/social/getConfig";
    public static final String SOCIAL_EDIT_INFO = "/social/editinfo";
    public static final String SOCIAL_EDIT_INTEREST = "/social/editInterest";
    public static final String SOCIAL_EDIT_TAG = "/social/edittag";
    public static final String SOCIAL_AUTH_INFO = "/social/authinfo";
    public static final String SOCIAL_TAG_INFO = "/social/taginfo";
    public static final String SOCIAL_CAN_CHAT = "/social/canChat";
    public static final String SOCIAL_USERS_BY_LOCATION = "/social/getUsersByLocation";
    public static final String SOCIAL_ROOMS = "/socialRoom/getRooms";
    public static final String SOCIAL_AUDIO_ONLINE_USERS = "/socialRoomAudio/getOnlineUsers";


    public static String ADD_REMARK = "/mf/user/addRemark";


    /**
     * 认证接口
     */
    public static String VERIFY_ROOMS = "/verify/getRooms";
    public static final String VERIFY_USERS_BY_LOCATION = "/verify/GetUsersByLocation";  // 获取当前或者某城市的认证列表


    /**
     * 亲密度
     */
    public static final String INTIMACY_LIST = "/mf/user/intimacyList";
    /**
     * The first five roomV5 entries are non-final, while ROOM_V5_IS_PLAYING and ROOM_V5_SEND_MSG
     * are final constants.
     */
    public static String ROOM_V5_INFO = "/roomV5/getInfo";
    public static String ROOM_V5_CONFIG = "/roomV5/getConfig";
    public static String ROOM_V5_WEAPONS = "/roomV5/getWeapons";
    public static String ROOM_V5_GIFTS = "/roomV5/getGifts";
    public static String ROOM_V5_EXTRA_INFO = "/roomV5/getExtraInfo";
    public static final String ROOM_V5_IS_PLAYING = "/roomV5/isPlaying";
    public static final String ROOM_V5_SEND_MSG = "/roomV5/sendMsg";

    public static String GET_CODE = "/vcode/getCode";
    public static String VERIFY_CODE = "/vcode/verifyCode";

    /**
     * 动态
     */
    public static final String MOMENT_LIST = "/mf/moment/list";
    public static final String MOMENT_VIEW = "/mf/moment/view";
    /**
     * Within the mostly final moment group, MOMENT_PUBLISH, MOMENT_SAVE, MOMENT_REPORT and
     * MOMENT_REPLY_REPORT are the non-final entries that can be reassigned.
     */
    public static String MOMENT_PUBLISH = "/mf/moment/publish";
    public static final String MOMENT_LIKE = "/mf/moment/like";
    public static final String MOMENT_DELETE = "/mf/moment/delete";
    public static final String MOMENT_PROMPT = "/mf/moment/prompt"; //提示
    /**
     * The video-sign path exists in three places: here under /mf/moment/, as DATING_VIDEO_SIGN
     * under /mf/dating/, and as REPORT_VIDEO_SIGN under /app/.
     */
    public static final String MOMENT_VIDEO_SIGN = "/mf/moment/videoSign"; //视频上传签名
    public static final String MOMENT_REPLY_SAVE = "/mf/momentReply/save";
    public static final String MOMENT_REPLY_LIST = "/mf/momentReply/list";
    public static final String MOMENT_REPLY_REPLYLIST = "/mf/momentReply/replylist";
    public static final String MOMENT_REPLY_DELETE = "/mf/momentReply/delete";
    public static final String MOMENT_MOMENTS = "/mf/moment/moments";
    public static final String MOMENT_SAVE_VIDEO = "/mf/moment/saveVideo";
    public static String MOMENT_SAVE = "/mf/moment/save";
    public static String MOMENT_REPORT = "/mf/moment/report";
    public static String MOMENT_REPLY_REPORT = "/mf/momentReply/report";
    public static final String MY_LOCATION = "/mf/user/myLocation";

    /**
     * This mirrors MOMENT_VIDEO_SIGN and MOMENT_SAVE_VIDEO with the /mf/dating/ prefix in place of
     * /mf/moment/.
     */
    public static final String DATING_VIDEO_SIGN = "/mf/dating/videoSign";
    public static final String DATING_SAVE_VIDEO = "/mf/dating/saveVideo";

    /*
    * effect相关
    * */
    public static final String EFFECT_INDEX = "/effect/index";
    /**
     * This shares its last segment with INDEX_SENSE_TIME, but the two have different prefixes and
     * so resolve to different URLs.
     */
    public static final String EFFECT_SENSE_TIME = "/effect/senseTime";


    public static String NEARBY_CANDIDATE = "/mf/nearbyMatch/candidate";



    /*
    * 家族
    * */
    public static String FAMILY_CONFIG = "/mf/family/config";
    /**
     * The family entries are final except FAMILY_CONFIG, FAMILY_UPGRADE and
     * FAMILY_EDIT_VOICE_NOTICE, which are the only ones that can be swapped at runtime.
     */
    public static final String FAMILY_SAVE = "/mf/family/save";
    public static final String FAMILY_INFO = "/mf/family/info";
    public static final String FAMILY_DELETE = "/mf/family/delete";
    public static final String FAMILY_CAN_APPLY = "/mf/family/canApply";
    public static final String FAMILY_APPLY = "/mf/family/apply";
    public static final String FAMILY_APPLY_LIST = "/mf/family/applyList";
    public static final String FAMILY_PROC_APPLY = "/mf/family/procApply";
    public static final String FAMILY_INVITE = "/mf/family/invite";
    public static final String FAMILY_ACCEPT_INVITE = "/mf/family/acceptInvite";
    public static final String FAMILY_CAN_CREATE= "/mf/family/canCreate";
    public static final String FAMILY_KICK_MEMBER = "/mf/family/kickMember";
    public static final String FAMILY_GUEST_EXIT = "/mf/family/guestExit";
    public static final String FAMILY_SIGN = "/mf/family/sign";
    public static final String FAMILY_RANK = "/mf/family/rank";
    public static final String FAMILY_UPDATE_ROLE="/mf/family/updateRole";
    public static final String FAMILY_CHANGE_OWNER= "/mf/family/changeOwner";
    public static final String FAMILY_SEARCH = "/mf/family/search";
    public static final String FAMILY_MEMBERS = "/mf/family/members";

    public static String FAMILY_UPGRADE= "/mf/family/upgrade"; //家族升级接口
    public static String FAMILY_EDIT_VOICE_NOTICE= "/mf/family/editVoiceNotice"; //家族通知接口


    /**
     * app 相关
     */
    public static String LATEST_VERSION = "/app/getLastestVersion/platform/android";
    public static String FEEDBACK = "/app/feedback"; // 反馈
    public static final String ACTIVITIES = "/mf/index/getActivities"; // 活动

    /**
     * This path uses an upper-case /User/ segment, unlike the lower-case /user/ entries elsewhere.
     * The casing is sent exactly as written.
     */
    public static final String MY_INFO_BY_COLUMN = "/User/GetMyInfoByColumn";
    /**
     * 视频
     */
    public static final String VIDEO_LIST = "/videoRecord/videoList";           // 视频列表
    public static final String VIDEO_REMOVE = "/videoRecord/remove";           // 删除视频
    public static final String AUDIO_TEMPLATE = "/mf/user/getAudioTemplate";    // 音频配置模板
    public static final String SAVE_AUDIO = "/mf/user/saveAudio";                // 保存上传音频数据

    /**
     * This has the same trailing segments as MF_RECHARGE_LIST but lacks the /mf prefix, so the two
     * constants point to different URLs.
     */
    public static final String RECHARGE_LIST = "/recharge/getList";               // 充值产品列表

    public static final String MF_RECHARGE_LIST = "/mf/recharge/getList";               // 充值产品列表

    public static final String SHOW_RECORD = "/recharge/showRecord";               // 查询我的支付记录
    /**
     * 个人中心相关接口
     */
    public static final String USER_SEARCH = "/mf/user/search";
    /**
     * This is the only non-final entry among the first few personal-centre paths.
     */
    public static String STATISTICS = "/mf/user/statistics";
    public static final String WATCH_HISTORY = "/user/watchHistory";
    public static final String CLEAR_WATCH = "/user/clearWatch";
    public static final String NICKNAME_LIST = "/mf/user/nicknameList";
    public static String LIKE_LIST = "/mf/user/likeList";
    public static String GALLERY_LIST = "/mf/user/galleryList";
    /**
     * This holds the same text as MY_INFO; see that entry for how the two fields relate.
     */
    public static String MY_INFO_ALT = "/mf/user/getMyInfo";
    public static String EDIT_INFO = "/mf/user/editInfo";
    public static final String CALL_USER_INFO = "/mf/call/getUserInfo";
    public static String USER_RELATION = "/mf/user/getRelation";
    public static String SAVE_BASE_INFO = "/mf/user/saveBaseInfo";
    public static String MF_REGISTER = "/mf/user/register";
    public static String MF_UPDATE_INFO = "/mf/user/updateInfo";
    public static final String SET_CONFIG = "/mf/user/setConfig";
    public static final String READ_MSG = "/mf/message/readMsg";


    /**
     * The visitor entries repeat user and dating lookups under /mf/visitor/. For example,
     * VISITOR_RECEIVED_GIFTS pairs with USER_RECEIVED_GIFTS under /mf/user/.
     */
    public static String VISITOR_BUSINESS_LIST = "/mf/visitor/businessList";
    public static String VISITOR_DATING_LIST = "/mf/visitor/datingList";
    public static String VISITOR_DATING_GALLERY = "/mf/visitor/datingGallery";
    public static String VISITOR_USER_INFO = "/mf/visitor/getUserInfo";
    public static final String VISITOR_RECEIVED_GIFTS = "/mf/visitor/getReceivedGifts";
    public static final String USER_RECEIVED_GIFTS = "/mf/user/getReceivedGifts";   // 我收到的礼物
    public static String VISITOR_USER_EXTRA_INFO = "/mf/visitor/getUserExtraInfo";

    public static String WX_BIND = "/User/wxBind"; //微信绑定
    public static String DATING_INFO = "/mf/dating/info";
    public static String DATING_SWITCH = "/mf/dating/switch";


    public static String ALIPAY_AUTH_CONF = "/user/alipayUserAuthConf";
    public static String ALIPAY_USER_AUTH = "/user/alipayUserAuth";

    // 充值相关
    public static String WXPAY_MF = "/mf/recharge/wxpayMf";
    /**
     * The payment entries come in two families: the /mf/recharge/ paths and the /recharge/ paths
     * without /mf.
     */
    public static String WXPAY_SOCIAL = "/recharge/wxpaySocial";
    public static String ALIPAY_APP_MF = "/mf/recharge/alipayAppMf";
    public static String ALIPAY_APP_SOCIAL = "/recharge/alipayAppSocial";
    public static String WXPAY_VIP = "/mf/recharge/wxpayVip";
    public static String ALIPAY_VIP = "/mf/recharge/alipayVip";

    public static String GIFT_RANK = "/mf/rank/giftRank";

    // 一对一匹配
    public static String VIDEO_MATCH = "/mf/videoMatch/match";
    /**
     * This pairs with VIDEO_MATCH; both live under /mf/videoMatch/.
     */
    public static String CHECK_MATCH = "/mf/videoMatch/checkMatch";

    public static String OPEN_BOX = "/room/openBox";


    public static final String MESSAGE_INTIMACY = "/mf/message/getIntimacy";

    /**
     * This path is written with a capital /App/ segment, whereas REPORT_DEVICE_ID uses /app/. Each
     * path keeps its own casing in the final URL.
     */
    public static String SHARE_REPORT = "/App/shareReport";
    public static String REPORT_DEVICE_ID = "/app/reportDeviceId";
    public static String GET_REWARDS = "/mf/reward/getRewards";
    public static String GO_REWARDS= "/mf/reward/goRewards";
    public static String APP_USER_REPORT = "/App/userReport";
    public static final String USER_EXTRA_INFO = "/user/getUserExtraInfo";
    public static final String REPORT_SCREEN = "/room/reportScreen";
    public static final String REPORT_VIEW = "/report/view";
    public static final String SHOW_INTIMACY = "/mf/user/showIntimacy";
    public static final String GREET_ADD = "/mf/greet/add";
    /**
     * GREET_DEL and GREET_DEL_BATCH are non-final, while GREET_ADD just above is final.
     */
    public static String GREET_DEL = "/mf/greet/del";
    public static String GREET_DEL_BATCH = "/mf/greet/delBatchGreet";
    /**
     * The three room-admin entries share the /room/ prefix and are all non-final.
     */
    public static String UNSET_ADMIN = "/room/unsetAdmin";
    public static String SET_ADMIN = "/room/setAdmin";
    public static String GET_ADMINS = "/room/getAdmins";
    public static String USER_REPORT_DETAIL = "/userReport/detail";
    public static String USER_REPORT_HISTORY = "/userReport/history";

    public static String GALLERY_BY_UID = "/gallery/getGalleryByUid";

    // 自动打招呼
    public static String BUSINESS_ACTIVITY = "/mf/business/activity";
    public static String AUTO_GREET_AUTH = "/mf/business/autoGreetAuth";

    public static String BUSINESS_GREET = "/mf/business/greet";

    public static String COMMON_HOBBIES_LIST = "/mf/business/commonHobbiesList";

    public static String RECORD_MOBILE = "/user/recordMobile";

    /**
     * SMS_LOGIN and SEND_LOGIN_SMS are both non-final, so either can be redirected at runtime
     * independently of the other.
     */
    public static String SMS_LOGIN = "/user/smsLogin";
    public static String SEND_LOGIN_SMS = "/user/sendLoginSms";

    public static String UPLOAD_PIC = "/gallery/upload";
    public static String RESORT_PIC = "/gallery/resortPic";
    public static String DELETE_PIC = "/gallery/deletePic";
    public static String LATEST_GIFT = "/mf/index/getLastGift"; //查询用户上一次发送的礼物

    public static String REPORT_JPUSH_REGISTRATION_ID = "/app/reportJPushRegisterationId";

    public static final String HOT_EMO = "/mf/business/hotEmo";

    public static String QUERY_STATUS = "/mf/user/queryStatus";

    /**
     * The love-story entries all use /mf/loveStory/ and are non-final.
     */
    public static String LOVE_STORY_SAVE = "/mf/loveStory/save";
    public static String LOVE_STORY_SEARCH_LOVER= "/mf/loveStory/searchLover";
    public static String LOVE_STORY_LIST= "/mf/loveStory/list";
    public static String LOVE_STORY_DELETE = "/mf/loveStory/delete";
    public static String LOVE_STORY_DETAIL = "/mf/loveStory/detail";
    public static String LOVE_STORY_LIKE = "/mf/loveStory/like";

    public static String UPLOAD_AUTH_PIC = "/mf/user/uploadAuthPic";

    /**
     * The match entries all share the /mf/match/ prefix.
     */
    public static String MATCH_MY_LOVE= "/mf/match/myLove";
    public static String MATCH_LOVE= "/mf/match/love";
    public static String MATCH_MULTI_LOVE= "/mf/match/multiLove";
    public static String MATCH_LIST = "/mf/match/list";


    /**
     * 直播间
     */
    public static String FANS_REMIND = "/fans/remind";
    public static String ATTENTION = "/user/attention"; // 关注
    public static String REMOVE_ATTENTION = "/user/removeAttention"; // 取消关注
    /**
     * ADD_BLACK and REMOVE_BLACK are final, while ATTENTION and REMOVE_ATTENTION just above are
     * not.
     */
    public static final String ADD_BLACK = "/user/addBlack"; // 拉黑
    public static final String REMOVE_BLACK = "/user/remBlack"; // 取消拉黑

    public static String LOGIN = "/user/login";

    public static final String ANGEL_LIST = "/mf/user/angelList";
    public static final String SHOW_ANGEL = "/mf/user/showAngel";
    public static final String CHECK_LOGIN_MOBILE_VCODE = "/user/checkLoginMobileVCode";

    // 游戏列表
    public static final String GAME_LIST_MENU = "/configCenter/gameListMenu";

    // 通话相关
    public static String CALL_LOGS = "/call/getCallLogs";

    public static String JIGUANG_MOBILE_LOGIN = "/user/jiguangMobileLogin";

    /**
     * Unlike most entries this path has no leading slash. Since toServerUrl adds no separator, the
     * base address is joined directly to "user".
     */
    public static final String REPORT_USER_INFO = "user/reportUserInfo";

    public static String MOBILE_REGISTER = "/user/mobileRegister";

    public static String WEIBO_LOGIN = "/user/weiboLogin";
    public static String QQ_LOGIN = "/user/QQLogin";
    public static String WX_LOGIN = "/user/WxLogin";
    public static String LOGOUT = "/user/logout";
    /**
     * CookieHeaderInterceptor drops the Cookie header from every request whose path contains this
     * text. Because the field is non-final, reassigning it changes which requests are affected
     * from then on.
     */
    public static String MOBILE_REGISTER_VCODE = "/user/getMobileRegisterVCode2";
    /**
     * This path differs from MOBILE_REGISTER_VCODE, so requests to it keep their Cookie header.
     */
    public static final String MOBILE_MODIFY_VCODE = "/user/getMobileModifyVCode2";
    public static String MOBILE_BIND_VCODE = "/user/getMobileBindVCode";


    public static String MOBILE_BIND = "/user/mobileBind";
    public static String CHECK_MOBILE_VCODE = "/user/checkMobileVCode";
    public static String USER_INFO = "/user/getUserInfo";
    public static String UPDATE_INFO = "/user/updateInfo";
    public static String MODIFY_PASSWORD = "/user/modifyPassword";

    // 更多相关
    public static String POSITION = "/user/position";
    public static String LOCK_ACCOUNT = "/user/lockAccount";
    public static String SEND_LOCK_SMS = "/user/sendLockSms";

    /**
     * LEVEL_CONFIG and MEDALS_CONFIG both sit under /app/.
     */
    public static String LEVEL_CONFIG = "/app/getLevelConfig"; // 获取等级配置
    public static String MEDALS_CONFIG = "/app/getMedalsConfig"; // 获取勋章配置

    public static String GUARD_GIFTS = "/room/getGuardGifts";
    public static String DATING_GALLERY = "/mf/dating/gallery";
    public static String UPDATE_AUDIO_REMARK = "/mf/greet/updateAudioRemark";
    public static String DATING_RECOMMEND_LIST = "/mf/dating/recommendList";

    public static String INFO_COLUMN = "/mf/user/getInfoColumn";

    public static String PACKAGE_INFO = "/userPackage/getPackageInfo";

    /**
     * The three app bootstrap entries are non-final and sit under /app/.
     */
    public static String APP_INIT = "/app/init";
    public static String APP_CONFIG = "/app/getConfig";
    public static String APP_VISITOR = "/app/visitor";


    /**
     * 拼接 URL
     *
     * @param path 请求路径
     */
    public static String toServerUrl(String path) {
        return Consts.BASE_URL_SERVER + path;
    }


    /**
     * 拼接 m 站 url
     *
     * @param originUrl 原始 url
     */
    public static String toMobileUrl(String originUrl) {
        // HttpUrl.parse returns null for text that is not a complete http or https URL. A bare
        // path such as "/pay/index" is one case that fails.
        HttpUrl parsed = HttpUrl.parse(originUrl);
        if (parsed == null) {
            // On a failed parse, a toast is shown and null is returned, so every caller has to
            // handle a null result.
            AppUtils.showToast(R.string.url_parse_failed);
            return null;
        }

        String path = parsed.encodedPath();
        StringBuilder sb = new StringBuilder(Consts.BASE_M_URL_SERVER);
        sb.append(path);
        return sb.toString();
    }

    /**
     * 拼接统计 url
     *
     * @param path 请求路径
     */
    public static String toStatUrl(String path) {
        // This uses the same joining rule as toServerUrl but against the statistics base. No check
        // is made, so a null path appends "null".
        StringBuilder sb = new StringBuilder(Consts.BASE_STAT_URL_SERVER);
        sb.append(path);
        return sb.toString();
    }
}
