/*
 * Defines the string keys of room events and serves as an abstract BaseMessageCallback base. Its
 * only override, onError, turns a failure into an EventMessage keyed by ON_ERROR and sends it
 * through the inherited dispatcher. The keys are matched as exact text, so letter case and
 * prefixes matter. Most values start with "on", but some do not, such as setCtrlAdmin, fansLevelUp
 * and sendSocialGift. The two error keys are written in upper case.
 */
package com.zenlemex.chatapp.room.event;

import com.gj.basemodule.callback.BaseMessageCallback;
import com.gj.basemodule.model.Result;

import tv.zenlemex.core.message.EventMessage;

/**
 * The class is declared abstract, so it is used through subclasses. It overrides only onError and
 * relies on the dispatcher field inherited from BaseMessageCallback.
 */
public abstract class RoomEvents extends BaseMessageCallback {

    /**
     * WebSocket 错误事件
     */
    public static final String EVENT_WEBSOCKET_ERROR = "ON_WEBSOCKET_ERROR";

    /**
     * sendSocialGift and sendAnimFace are plain verb forms with no on prefix. EVENT_SEND_ANIM_FACE
     * below uses onSendAnimFace, so the two face constants are different keys.
     */
    public static final String SEND_SOCIAL_GIFT = "sendSocialGift";

    public static final String SEND_ANIM_FACE = "sendAnimFace";
    public static final String EVENT_SOCIAL_RESULT = "onSocialResult";

    /**
     * 连接状态
     */

    public static final String EVENT_CONNECT_STATUS = "onConnectStatus";

    public static final String EVENT_REFRESH_ONLINE_NUM = "onRefreshOnlineNum";

    /**
     * 通用事件
     */
    public static final String EVENT_LOGIN = "onLogin";
    /**
     * EVENT_LOGIN and EVENT_LOGOUT are different strings from the batch forms onBatchLogin and
     * onBatchLogout further down, so each pair is its own key.
     */
    public static final String EVENT_LOGOUT = "onLogout";
    public static final String EVENT_SEND_MSG = "onSendMsg";
    public static final String EVENT_SEND_GIFT = "onSendGift";
    public static final String EVENT_SEND_ANIM_FACE = "onSendAnimFace";
    public static final String EVENT_SEND_FLOWER = "onSendFlower";
    /**
     * The value keeps the mixed-case CIcon exactly as written. Any exact comparison must use the
     * constant rather than retyping the text.
     */
    public static final String EVENT_CICON_INFO = "onCIconInfo";
    public static final String EVENT_FIRST_SEND_FLOWER = "onFirstSendFlower";
    public static final String EVENT_USER_ATTENTION = "onUserAttention";
    public static final String EVENT_USER_SHARE = "onUserShare";
    public static final String EVENT_ACCOUNT_CHANGE = "onAccountChange";
    public static final String EVENT_PLAY_ANIMATION = "onPlayAnimation";
    public static final String EVENT_PLATFORM_ANIMATION = "onPlatformAnimation";
    public static final String EVENT_INIT_ROOM = "onInitRoom";
    public static final String EVENT_CHANGE_ROOM_ICON_PAIRS_INFO = "onChangeRoomIconPairsInfo";

    /**
     * 管理员事件
     */
    public static final String EVENT_SET_CTRL_ADMIN = "setCtrlAdmin";
    /**
     * This admin pair has no on prefix, while EVENT_SET_ADMIN and EVENT_UNSET_ADMIN below use
     * onSetAdmin and onUnsetAdmin, so there are four distinct admin keys.
     */
    public static final String EVENT_UNSET_CTRL_ADMIN = "unsetCtrlAdmin";

    /**
     * 错误事件
     */
    public static final String EVENT_ON_ERROR = "ON_ERROR";

    /**
     * Case inside the values is not uniform. Examples are onPKPublish next to onPkIconInfo and
     * onPkPunish, and onRefusePK next to onRefusePKRegiment. Copy them through the constants only.
     */
    public static final String EVENT_VIDEO_UNPUBLISH = "onVideoUnpublish";
    public static final String EVENT_VIDEO_PUBLISH = "onVideoPublish";
    public static final String EVENT_USERS_UPDATE = "onUsersUpdate";
    public static final String EVENT_NEW_RANK_INFO = "onNewRankInfo";
    public static final String EVENT_NEW_HOT_RANK = "onNewHotRank";
    public static final String EVENT_SYSTEM_MSG = "onSystemMsg";
    public static final String EVENT_SEND_BARRAGE = "onSendBarrage";
    public static final String EVENT_ACT_BULLET_BARRAGE = "onActBulletBarrage";
    public static final String EVENT_NEW_BULLET_BARRAGE = "onNewBulletBarrage";
    public static final String EVENT_UNSET_ADMIN = "onUnsetAdmin";
    public static final String EVENT_SET_ADMIN = "onSetAdmin";
    public static final String EVENT_BAN = "onBan";
    public static final String EVENT_UN_BAN = "onUnBan";
    /**
     * onUserLevelUp, onModeratorLevelIncrease and onUserLevelIncrease are three separate keys. The
     * fan level-up key further down is fansLevelUp, which has no on prefix.
     */
    public static final String EVENT_USER_LEVEL_UP = "onUserLevelUp";
    public static final String EVENT_MODERATOR_LEVEL_INCREASE = "onModeratorLevelIncrease";
    public static final String EVENT_USER_LEVEL_INCREASE = "onUserLevelIncrease";
    public static final String EVENT_TI_MODERATOR = "onTiModerator";
    public static final String EVENT_TI = "onTi";
    public static final String EVENT_NEW_PKG_GIFT = "onNewPkgGift";
    public static final String EVENT_NEW_REWARDS = "onNewRewards";
    public static final String EVENT_BOX_EXPIRE = "onBoxExpire";
    public static final String EVENT_BATCH_LOGIN = "onBatchLogin";
    public static final String EVENT_BATCH_LOGOUT = "onBatchLogout";
    public static final String EVENT_PK_PUBLISH = "onPKPublish";
    public static final String EVENT_PK_CLOSE = "onPKClose";
    public static final String EVENT_PK_FAIL = "onPKFail";
    public static final String EVENT_PK_GIFT = "onPKGift";
    public static final String EVENT_PK_END = "onPKEnd";
    public static final String EVENT_PK_RESULT = "onPKResult";
    public static final String EVENT_PK_ICON_INFO = "onPkIconInfo";
    public static final String EVENT_PK_START = "onPKStart";
    public static final String EVENT_BOSS_POS_UPDATE = "onBossPosUpdate";
    public static final String EVENT_INVITE_PK = "onInvitePk";
    public static final String EVENT_REFUSE_PK = "onRefusePK";
    /**
     * The SR values keep their abbreviations exactly as written, including Clo, Tim, Inv, Suss and
     * ULeave. Matching uses this exact text, so rewriting a value changes which events it names.
     */
    public static final String EVENT_SR_OFFLINE_CLO = "onSROfflineClo";
    public static final String EVENT_SR_CLO_VOICE = "onSRCloVoice";
    public static final String EVENT_SR_PLAYED_TIM = "onSRPlayedTim";
    public static final String EVENT_SR_OPEN_VOICE = "onSROpenVoice";
    public static final String EVENT_SR_INV = "onSRInv";
    public static final String EVENT_SR_INV_AGREE_FAIL = "onSRInvAgreeFail";
    public static final String EVENT_SR_INV_REFUSE = "onSRInvRefuse";
    public static final String EVENT_SR_INV_AGREE_SUSS = "onSRInvAgreeSuss";
    public static final String EVENT_SR_START = "onSRStart";
    public static final String EVENT_SR_CON_HANDLING = "onSRConHandling";
    public static final String EVENT_SR_CON_QUEUE = "onSRConQueue";
    public static final String EVENT_SR_ULEAVE = "onSRULeave";
    public static final String EVENT_SR_MIX_SUCCESS = "onSRMixSuccess";
    public static final String EVENT_SR_MIX_FAIL = "onSRMixFail";
    public static final String EVENT_SR_LOCK_POS = "onSRLockPos";
    public static final String EVENT_SR_UNLOCK_POS = "onSRUnlockPos";
    public static final String EVENT_SR_SCORE = "onSRScore";
    public static final String EVENT_NEW_BOX = "onNewBox";
    public static final String EVENT_CANCEL_HOLD_SCREEN = "onCancelHoldScreen";
    public static final String EVENT_HOLD_SCREEN = "onHoldScreen";
    public static final String EVENT_MATERIAL_AWARD = "onMaterialAward";
    public static final String EVENT_BE_FANS = "onBeFans";
    /**
     * This is one of the few event values without the on prefix, so it cannot be built by
     * prefixing a name.
     */
    public static final String EVENT_FANS_LEVEL_UP = "fansLevelUp";
    public static final String EVENT_SYS_MESSAGE = "onSysMessage";

    /**
     * The audio PK keys use lower-case Pk, as in onAudioRefusePk. onRefusePKRegiment is a
     * different key from onRefusePK above.
     */
    public static final String EVENT_INVITE_PK_REGIMENT = "onInvitePkRegiment";
    public static final String EVENT_PK_PUNISH = "onPkPunish";
    public static final String EVENT_BROAD_CAST = "onBroadCast";
    public static final String EVENT_AUDIO_POS_CHANGE = "onAudioPosChange";
    public static final String EVENT_AUDIO_INVITE_PK = "onAudioInvitePk";
    public static final String EVENT_AUDIO_REFUSE_PK = "onAudioRefusePk";
    public static final String EVENT_AUDIO_CANCEL_PK = "onAudioCancelPk";
    public static final String EVENT_AUDIO_PK_START = "onAudioPkStart";
    public static final String EVENT_AUDIO_PK_USERS_UPDATE = "onAudioPkUsersUpdate";
    public static final String EVENT_AUDIO_PK_RESULT = "onAudioPkResult";
    public static final String EVENT_AUDIO_PK_SCORE_UPDATE = "onAudioPkScoreUpdate";
    public static final String EVENT_REFUSE_PK_REGIMENT = "onRefusePKRegiment";
    public static final String EVENT_MESSAGE_CARD_ACTIVE = "onMessageCardActive";
    public static final String EVENT_UPDATE_AUDIO_TAG = "onUpdateAudioTag";

    @Override
    public void onError(Result result, String msg) {
        dispatcher.dispatch(new EventMessage(EVENT_ON_ERROR, msg, result));
    }
}
