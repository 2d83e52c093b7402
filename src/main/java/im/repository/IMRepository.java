/*
 * Builds and runs the app's IM-related HTTP calls as RxJava Observables: private and voice
 * messages, gifts and red packets, follows, the blacklist, remarks, read receipts, user info and
 * status, moments, emoji, banners and config. Most public methods share one shape.
 * Observable.fromCallable builds a request object lazily on subscription, and flatMap hands it to
 * ApiServiceProvider through execute, request or upload. A parser or ResponseCheckOperator then
 * turns the reply into typed data, value.data is unwrapped, and the chain usually ends in a
 * RequestErrorHandler labelled with the endpoint path. getUserCoin and the two attention calls
 * also write outside the chain, to UserInfoConfig and EventBus.
 */
package im.repository;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.im.chat.network.request.UserInfoListRequest;
import app.im.chat.network.request.UserStatusRequest;
import app.im.chat.network.request.IntimacyRequest;
import app.im.chat.network.request.SendMessageRequest;
import app.im.chat.network.request.CanChatRequest;

import com.lormedex.calridex.event.AttentionChangeEvent;
import com.lormedex.calridex.live.model.LiveRoomGifts;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.db.model.IntimacyInfo;
import com.gj.basemodule.db.model.MessageRecord;
import com.gj.basemodule.model.ImUserStautsBean;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.ApiPaths;
import com.gj.basemodule.network.RequestErrorHandler;
import com.gj.rong.bean.BannerConfig;
import com.gj.rong.model.ActivityInfo;
import com.gj.rong.model.AutoGreetContentBean;
import com.gj.rong.model.BlackListRequest;
import com.gj.rong.model.CallLogBean;
import com.gj.rong.model.ChatRoomGiftResult;
import com.gj.rong.model.CustomExtra;
import com.gj.rong.model.EmojiInfo;
import com.gj.rong.model.EmojiSearchRequest;
import com.gj.rong.model.MomentLikeRequest;
import com.gj.rong.model.MomentLikeResult;
import com.gj.rong.model.OpenRedPackageRequest;
import com.gj.rong.model.PackageGiftResult;
import com.gj.rong.model.ReadMessageRequest;
import com.gj.rong.model.RemarkRequest;
import com.gj.rong.model.SendAnimationRequest;
import com.gj.rong.model.SendAnimationResult;
import com.gj.rong.model.SendGiftRequest;
import com.gj.rong.model.SendRedPackageRequest;
import com.gj.rong.model.SocialConfig;
import com.gj.rong.model.UserCoinInfo;
import com.gj.rong.model.UserCoinRequest;
import com.gj.rong.room.message.RedPackageInfo;

import app.core.util.log.AppLog;
import lib.base.core.network.ApiServiceProvider;
import app.framework.http.request.BaseRequest;
import lib.base.core.network.response.ResponseCheckOperator;
import lib.base.core.network.response.JsonResponseParser;
import lib.base.core.network.response.ListResponseParser;
import com.zenlemex.chatapp.dynamic.model.DynamicBean;
import com.zenlemex.chatapp.dynamic.model.DynamicCommentBean;
import app.framework.http.response.BaseResponse;
import lib.base.core.rx.ResponseDataExtractor;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Eagerly created singleton with no instance fields, so each call builds a fresh, independent
 * Observable and nothing is cached between calls.
 */
public class IMRepository {
    private static final String TAG = "IMRepository";
    private static final IMRepository INSTANCE = new IMRepository();

    private IMRepository() {
    }

    public static IMRepository getInstance() {
        return INSTANCE;
    }

    /**
     * Like the other private create* builders, this prefixes getBaseUrl() instead of using
     * ApiPaths.toServerUrl. checkCanChat runs it inside fromCallable, so the declared Exception
     * arrives as onError rather than being thrown to the caller.
     */
    private CanChatRequest createCanChatRequest(String uid) throws Exception {
        CanChatRequest request = new CanChatRequest();
        request.url = getBaseUrl() + "/social/canChat";
        request.toUid = uid;
        return request;
    }


    /**
     * Exactly one of message and md5Message is set. An empty or null md5 puts the text in
     * message and leaves the request's md5 null; otherwise the text goes to md5Message and md5 is sent.
     * picFile is set only when picPath is non-null.
     */
    private SendMessageRequest createSendMessageRequest(String sendType, String toUid, int isQuickReply,
                                                        String md5, String msgContent, String picPath, AutoGreetContentBean autoReplyMessage) throws Exception {
        SendMessageRequest request = new SendMessageRequest();
        request.url = getBaseUrl() + "/mf/business/sendMsg";
        request.type = sendType;
        request.toUid = toUid;
        request.isQuickReply = isQuickReply;
        if (TextUtils.isEmpty(md5)) {
            request.message = msgContent;
        } else {
            request.md5Message = msgContent;
        }
        request.picFile = picPath == null ? null : new File(picPath);
        request.md5 = TextUtils.isEmpty(md5) ? null : md5;

        // A greeting overrides local content only when its kind matches sendType. With "TxtMsg"
        // and a text greeting, txtMsg takes the greeting content and message is cleared, but
        // md5Message (set when md5 was given) is kept. With "ImgMsg" and an image greeting, imgMsg
        // takes its URL and picFile is dropped. A mismatched greeting, such as an image greeting
        // on a TxtMsg send, changes nothing.
        if (autoReplyMessage != null) {
            if (autoReplyMessage.getTxtMsg() != null) {
                if (TextUtils.equals("TxtMsg", sendType)) {
                    request.txtMsg = autoReplyMessage.getTxtMsg().getContent();
                    request.message = null;
                }
            }
            if (autoReplyMessage.getImgMsg() != null) {
                if (TextUtils.equals("ImgMsg", sendType)) {
                    request.imgMsg = autoReplyMessage.getImgMsg().getUrl();
                    request.picFile = null;
                }
            }
        }
        return request;
    }

    /**
     * Voice counterpart of createSendMessageRequest without the md5 split: message always carries
     * msgContent. If the greeting has a voice part, its URL is sent as voiceUrl and no file is
     * attached. Otherwise voicePath must be non-null, because new File(null) throws
     * NullPointerException, which the fromCallable in sendVoiceMessage turns into onError.
     */
    private SendMessageRequest createSendVoiceRequest(String sendType, String toUid, int isQuickReply,
                                                      String msgContent, AutoGreetContentBean autoReplyMessage, String voicePath) throws Exception {
        SendMessageRequest request = new SendMessageRequest();
        request.url = getBaseUrl() + "/mf/business/sendMsg";
        request.type = sendType;
        request.toUid = toUid;
        request.isQuickReply = isQuickReply;
        request.message = msgContent;
        if (autoReplyMessage != null && autoReplyMessage.getVoiceMsg() != null) {
            request.voiceUrl = autoReplyMessage.getVoiceMsg().getUrl();
        } else {
            request.voiceFile = new File(voicePath);
        }
        return request;
    }

    /**
     * Shares its endpoint with createUserInfoByIdsRequest, which sends its string unchanged. Here
     * the ids come from a list, and the space after each comma survives the bracket stripping:
     * ["12", "34"] gives "12, 34".
     */
    private UserInfoListRequest createUserInfoListRequest(List<String> userIds) throws Exception {
        UserInfoListRequest request = new UserInfoListRequest();
        request.url = getBaseUrl() + "/IM/getMessageUserInfoList";
        // List.toString() wraps the ids in brackets, strip them to get a comma separated list
        request.userIds = userIds.toString().replace("[", "").replace("]", "");
        return request;
    }

    private UserInfoListRequest createUserInfoByIdsRequest(String ids) throws Exception {
        UserInfoListRequest request = new UserInfoListRequest();
        request.url = getBaseUrl() + "/IM/getMessageUserInfoList";
        request.userIds = ids;
        return request;
    }

    private IntimacyRequest createIntimacyRequest(String ids) throws Exception {
        IntimacyRequest request = new IntimacyRequest();
        request.url = getBaseUrl() + "/mf/message/getIntimacy";
        request.ids = ids;
        return request;
    }

    /**
     * Points at ApiPaths.UNREAD_MSG_NUM; getChatList parses the reply as ChatListInfo.
     */
    private BaseRequest createChatListRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = getBaseUrl() + ApiPaths.UNREAD_MSG_NUM;
        return request;
    }

    private BaseRequest createMessageListRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = getBaseUrl() + "/IM/getMessageList";
        return request;
    }

    private UserStatusRequest createOnlineStatusRequest(String ids) throws Exception {
        UserStatusRequest request = new UserStatusRequest();
        request.url = getBaseUrl() + ApiPaths.QUERY_STATUS;
        request.ids = ids;
        // userType is read from UserInfoConfig when the request is built: 3 when isFemale() is
        // true, otherwise 6.
        request.userType = UserInfoConfig.getInstance().isFemale() ? 3 : 6;
        return request;
    }

    /**
     * Builds the BlackListRequest on subscription and passes the status-checked BaseResponse
     * through. removeBlack below differs only in the endpoint path.
     */
    public Observable<BaseResponse> addBlack(String uid) {
        return Observable.fromCallable(() -> {
                    BlackListRequest request = new BlackListRequest();
                    request.url = ApiPaths.toServerUrl("/user/addBlack");
                    request.uid = uid;
                    return request;
                })
                .flatMap(ApiServiceProvider.getInstance()::execute)
                .compose(new ResponseCheckOperator())
                .compose(new ResponseDataExtractor<>())
                .doOnEach(new RequestErrorHandler<>("/user/addBlack"));
    }

    public Observable<BaseResponse> removeBlack(String uid) {
        return Observable.fromCallable(() -> {
                    BlackListRequest request = new BlackListRequest();
                    request.url = ApiPaths.toServerUrl("/user/remBlack");
                    request.uid = uid;
                    return request;
                })
                .flatMap(ApiServiceProvider.getInstance()::execute)
                .compose(new ResponseCheckOperator())
                .compose(new ResponseDataExtractor<>())
                .doOnEach(new RequestErrorHandler<>("/user/remBlack"));
    }

    /**
     * 给定一组用户id, 查询这些用户的在线状态
     */
    public Observable<List<ImUserStautsBean>> getUserStatuses(@NonNull String ids) {
        // fromCallable runs on the subscribing thread, while observeOn(Schedulers.io()) moves the
        // network call and list parsing onto the IO pool. There is no RequestErrorHandler stage,
        // so failures reach only the subscriber.
        return Observable.fromCallable(() -> createOnlineStatusRequest(ids))
                .observeOn(Schedulers.io())
                .flatMap(ApiServiceProvider.getInstance()::execute)
                .compose(new ListResponseParser<>(ImUserStautsBean.class))
                .map(result -> result.data);
    }

    /**
     * 批量标记聊天消息状态为已读状态
     */
    public Observable<BaseResponse> markMessagesRead(List<MessageRecord> list) {
        // Messages with a null or empty msgId are skipped, and each kept id gets a trailing comma:
        // ids "a", "", "b" give msgIds "a,b,". An empty list, or one whose ids are all empty,
        // sends an empty string. A null list throws inside the callable and becomes onError. The
        // reply is only status-checked and is not unwrapped.
        return Observable.fromCallable(() -> {
                    StringBuilder ids = new StringBuilder();
                    for (int i = 0; i < list.size(); i++) {
                        String id = list.get(i).getMsgId();
                        if (TextUtils.isEmpty(id)) continue;
                        ids.append(id);
                        ids.append(",");
                    }
                    ReadMessageRequest request = new ReadMessageRequest();
                    request.url = ApiPaths.toServerUrl("/mf/message/readMsg");
                    request.msgIds = ids.toString();
                    return request;
                })
                .flatMap(ApiServiceProvider.getInstance()::execute)
                .compose(new ResponseCheckOperator())
                .doOnEach(new RequestErrorHandler<>("/mf/message/readMsg"));
    }

    /**
     * 打开红包
     */
    public Observable<RedPackageInfo> openRedPackage(String redPackageId, String roomId) {
        // Sends via request rather than execute, parses the reply as RedPackageInfo and emits its
        // data field.
        return Observable.fromCallable(() -> {
                    OpenRedPackageRequest request = new OpenRedPackageRequest();
                    request.url = ApiPaths.toServerUrl(ApiPaths.OPEN_RED_PACKAGE);
                    request.redPackageId = redPackageId;
                    request.roomId = roomId;
                    return request;
                })
                .flatMap(ApiServiceProvider.getInstance()::request)
                .compose(new JsonResponseParser<>(RedPackageInfo.class))
                .compose(new ResponseDataExtractor<>())
                .map(value -> value.data)
                .doOnEach(new RequestErrorHandler<>(ApiPaths.OPEN_RED_PACKAGE));
    }

    /**
     * 聊天室发送动画
     */
    public Observable<SendAnimationResult> sendAnimation(String roomId, int type) {
        // type is forwarded unchanged; the emitted value is the reply's data field as
        // SendAnimationResult.
        return Observable.fromCallable(() -> {
                    SendAnimationRequest request = new SendAnimationRequest();
                    request.url = ApiPaths.toServerUrl("/mf/chatRoom/sendAnimation");
                    request.roomId = roomId;
                    request.type = type;
                    return request;
                })
                .flatMap(ApiServiceProvider.getInstance()::execute)
                .compose(new JsonResponseParser<>(SendAnimationResult.class))
                .compose(new ResponseDataExtractor<>())
                .map(value -> value.data)
                .doOnEach(new RequestErrorHandler<>("/mf/chatRoom/sendAnimation"));
    }

    /**
     * 聊天页送礼物
     */
    public Observable<ChatRoomGiftResult> sendGift(String roomId, String toUid, String giftId, String giftNum) {
        // The log runs when sendGift is called, outside fromCallable, so it is written even if the
        // returned Observable is never subscribed.
        AppLog.log(TAG, "sendGift: toUid:" + toUid + " giftId:" + giftId + " giftNum:" + giftNum, true);
        return Observable.fromCallable(() -> {
                    SendGiftRequest request = new SendGiftRequest();
                    request.url = ApiPaths.toServerUrl(ApiPaths.CHAT_ROOM_SEND_GIFT);
                    request.toUid = toUid;
                    request.roomId = roomId;
                    request.giftId = giftId;
                    request.giftNum = giftNum;
                    return request;
                })
                .flatMap(ApiServiceProvider.getInstance()::request)
                .compose(new JsonResponseParser<>(ChatRoomGiftResult.class))
                .compose(new ResponseDataExtractor<>())
                .map(value -> value.data)
                .doOnEach(new RequestErrorHandler<>(ApiPaths.CHAT_ROOM_SEND_GIFT));
    }

    /**
     * 发送房间红包
     */
    public Observable<RedPackageInfo> sendRoomRedPackage(String roomId, long coin, int num, String title) {
        // Also logs at call time, before any request exists; coin is a long and num an int, both
        // copied as-is into the request.
        AppLog.log(TAG, "roomSendRedPackage: roomId:" + roomId + " coin:" + coin + " num:" + num + " title:" + title, true);
        return Observable.fromCallable(() -> {
                    SendRedPackageRequest request = new SendRedPackageRequest();
                    request.url = ApiPaths.toServerUrl(ApiPaths.SEND_RED_PACKAGE);
                    request.roomId = roomId;
                    request.coin = coin;
                    request.num = num;
                    request.title = title;
                    return request;
                })
                .flatMap(ApiServiceProvider.getInstance()::request)
                .compose(new JsonResponseParser<>(RedPackageInfo.class))
                .compose(new ResponseDataExtractor<>())
                .map(value -> value.data)
                .doOnEach(new RequestErrorHandler<>(ApiPaths.SEND_RED_PACKAGE));
    }

    /**
     * 购买并使用/使用背包礼物接口
     */
    public Observable<PackageGiftResult> sendPackageGift(String toUid, String giftId, String pkgItemsetId, String giftNum) {
        // Logs with the same "sendGift:" prefix as sendGift, so the two entries differ only in
        // content. Unlike sendGift, no roomId is set, and pkgItemsetId is sent instead.
        AppLog.log(TAG, "sendGift: toUid:" + toUid + " giftId:" + giftId + " giftNum:" + giftNum, true);
        return Observable.fromCallable(() -> {
                    SendGiftRequest request = new SendGiftRequest();
                    request.url = ApiPaths.toServerUrl(ApiPaths.BUSINESS_SEND_GIFT);
                    request.toUid = toUid;
                    request.giftId = giftId;
                    request.giftNum = giftNum;
                    request.pkgItemsetId = pkgItemsetId;
                    return request;
                })
                .flatMap(ApiServiceProvider.getInstance()::request)
                .compose(new JsonResponseParser<>(PackageGiftResult.class))
                .compose(new ResponseDataExtractor<>())
                .map(value -> value.data)
                .doOnEach(new RequestErrorHandler<>(ApiPaths.BUSINESS_SEND_GIFT));
    }

    /**
     * 发送聊天消息
     */
    public Observable<CustomExtra> sendPrivateMessage(String type, String toUid, String message, String pic) {
        // Plain send: a null md5 puts the text in the message field, a null greeting changes
        // nothing, and isQuickReply is 0.
        return sendPrivateMessage(type, toUid, message, pic, null, null, 0);
    }

    /**
     * md5 chooses the md5 form of the request: a non-empty value moves the text into
     * md5Message. autoGreetContentBean may be null. pic is a local file path or null.
     */
    public Observable<CustomExtra> sendPrivateMessage(String type, String toUid, String message, String pic, String md5, AutoGreetContentBean autoGreetContentBean, int isQuickReply) {
        AppLog.log(TAG, "sendPrivateMessage: type:" + type + " toUid:" + toUid + " message:" + message + " pic:" + pic + " isQuickReply " + isQuickReply, true);
        // The request goes through ApiServiceProvider.upload because it may carry picFile. No
        // RequestErrorHandler is attached, so only the subscriber sees failures. The log above
        // runs at call time.
        return Observable.fromCallable(() -> {
                    return createSendMessageRequest(type, toUid, isQuickReply, md5, message, pic, autoGreetContentBean);
                })
                .flatMap(ApiServiceProvider.getInstance()::upload)
                .compose(new JsonResponseParser<>(CustomExtra.class))
                .map(value -> value.data)
                .compose(new ResponseDataExtractor<>());
    }

    /**
     * 发送语音消息
     */
    public Observable<CustomExtra> sendVoiceMessage(String type, String toUid, String message, String voicePath, AutoGreetContentBean autoGreetContentBean, int isQuickReply) {
        AppLog.log(TAG, "sendVoiceMessage: type:" + type + " toUid:" + toUid + " message:" + message + " voicePath:" + voicePath + "isQuickReply  " + isQuickReply, true);
        // Same upload path as sendPrivateMessage, with the request built by
        // createSendVoiceRequest. A missing voicePath without a voice greeting fails here as
        // onError.
        return Observable.fromCallable(() -> {
                    return createSendVoiceRequest(type, toUid, isQuickReply, message, autoGreetContentBean, voicePath);
                })
                .flatMap(ApiServiceProvider.getInstance()::upload)
                .compose(new JsonResponseParser<>(CustomExtra.class))
                .map(value -> value.data)
                .compose(new ResponseDataExtractor<>());
    }

    /**
     * 取消关注
     */
    public Observable<BaseResponse> removeAttention(final String userId) {
        // userId is appended to the query string as given. The AttentionChangeEvent(false, userId)
        // is posted from doOnNext, so it goes out only after a response passes
        // ResponseCheckOperator and ResponseDataExtractor. A failed call posts nothing.
        return Observable.fromCallable(() -> {
                    BaseRequest request = new BaseRequest();
                    request.url = ApiPaths.toServerUrl(ApiPaths.REMOVE_ATTENTION) + "?removeAttentionUid=" + userId;
                    return request;
                })
                .flatMap(ApiServiceProvider.getInstance()::execute)
                .compose(new ResponseCheckOperator())
                .compose(new ResponseDataExtractor<>())
                .doOnNext(nothing -> {
                    // 取消关注IM
                    EventBus.getDefault().post(new AttentionChangeEvent(false, userId));
                })
                .doOnEach(new RequestErrorHandler<>(ApiPaths.REMOVE_ATTENTION));
    }

    /**
     * 添加关注
     */
    public Observable<BaseResponse> addAttention(final String userId) {
        // Mirror of removeAttention, using the attentionUid parameter and an event flag of true.
        return Observable.fromCallable(() -> {
                    BaseRequest request = new BaseRequest();
                    request.url = ApiPaths.toServerUrl(ApiPaths.ATTENTION) + "?attentionUid=" + userId;
                    return request;
                })
                .flatMap(ApiServiceProvider.getInstance()::execute)
                .compose(new ResponseCheckOperator())
                .compose(new ResponseDataExtractor<>())
                .doOnNext(nothing -> {
                    EventBus.getDefault().post(new AttentionChangeEvent(true, userId));// 添加关注通知IM
                })
                .doOnEach(new RequestErrorHandler<>(ApiPaths.ATTENTION));
    }

    /**
     * 更新备注
     */
    public Observable<BaseResponse> updateRemark(final String uid, String remark) {
        // uid and remark travel as RemarkRequest fields; the reply is only checked and passed
        // through.
        return Observable.fromCallable(() -> {
                    RemarkRequest request = new RemarkRequest();//修改备注
                    request.url = ApiPaths.toServerUrl(ApiPaths.ADD_REMARK);
                    request.uid = uid;
                    request.remark = remark;
                    return request;
                })
                .flatMap(ApiServiceProvider.getInstance()::execute)
                .compose(new ResponseCheckOperator())
                .compose(new ResponseDataExtractor<>())
                .doOnEach(new RequestErrorHandler<>(ApiPaths.ADD_REMARK));
    }

    /**
     * 获取配置
     */
    public Observable<SocialConfig> getConfig() {
        // data is unwrapped before ResponseDataExtractor runs, so the extractor sees the
        // SocialConfig itself rather than the parsed wrapper.
        return Observable.fromCallable(() -> {
                    BaseRequest request = new BaseRequest();
                    request.url = ApiPaths.toServerUrl(ApiPaths.SOCIAL_CONFIG);
                    return request;
                })
                .flatMap(ApiServiceProvider.getInstance()::request)
                .compose(new JsonResponseParser<>(SocialConfig.class))
                .map(value -> value.data)
                .compose(new ResponseDataExtractor<>())
                .doOnEach(new RequestErrorHandler<>("/social/getConfig"));

    }

    /**
     * 判断是否能聊
     */
    public Observable<com.gj.rong.bean.CanChatInfo> checkCanChat(String toUid) {
        // Emits the reply's data as CanChatInfo. The chain has no error handler, and a builder
        // exception becomes onError.
        return Observable.fromCallable(() -> createCanChatRequest(toUid))
                .flatMap(ApiServiceProvider.getInstance()::execute)
                .compose(new JsonResponseParser<>(com.gj.rong.bean.CanChatInfo.class))
                .map(value -> value.data)
                .compose(new ResponseDataExtractor<>());
    }

    /**
     * 获取自动招呼语接口
     */
    public Observable<AutoGreetContentBean> getAutoGreetContent() {
        // Emits an AutoGreetContentBean, the type the send builders accept to replace text, image
        // or voice content.
        return Observable.fromCallable(() -> {
                    BaseRequest request = new BaseRequest();
                    request.url = ApiPaths.toServerUrl(ApiPaths.AUTO_GREET_CONTENT);
                    return request;
                })
                .flatMap(ApiServiceProvider.getInstance()::request)
                .compose(new JsonResponseParser<>(AutoGreetContentBean.class))
                .compose(new ResponseDataExtractor<>())
                .map(value -> value.data)
                .doOnEach(new RequestErrorHandler<>(ApiPaths.AUTO_GREET_CONTENT));
    }

    /**
     * 获取金币
     */
    public Observable<UserCoinInfo> getUserCoin(int type) {
        // doOnNext writes model.balance into UserInfoConfig before the subscriber receives the
        // value, so the stored balance is updated even if the subscriber ignores it. On failure
        // nothing is written. type is forwarded unchanged.
        return Observable.fromCallable(() -> {
                    UserCoinRequest request = new UserCoinRequest();
                    request.url = ApiPaths.toServerUrl(ApiPaths.INFO_COLUMN);
                    request.type = type;
                    return request;
                })
                .flatMap(ApiServiceProvider.getInstance()::request)
                .compose(new JsonResponseParser<>(UserCoinInfo.class))
                .compose(new ResponseDataExtractor<>())
                .map(value -> value.data)
                .doOnNext(model -> {
                    // 更新金币余额
                    UserInfoConfig.getInstance().updateCoin(model.balance);
                })
                .doOnEach(new RequestErrorHandler<>(ApiPaths.INFO_COLUMN));
    }

    /**
     * Used only by the private create* builders in this class; the public chains build URLs with
     * ApiPaths.toServerUrl.
     */
    public String getBaseUrl() {
        return Consts.BASE_URL_SERVER;
    }

    /**
     * 获取通话记录列表
     */
    public Observable<List<CallLogBean>> getCallLogs(int page) {
        // page is appended as a query parameter, so each page is a separate request returning its
        // own list.
        return Observable.fromCallable(() -> {
                    BaseRequest request = new BaseRequest();
                    request.url = ApiPaths.toServerUrl(ApiPaths.CALL_LOGS) + "?page=" + page;
                    return request;
                })
                .flatMap(ApiServiceProvider.getInstance()::request)
                .compose(new ListResponseParser<>(CallLogBean.class))
                .compose(new ResponseDataExtractor<>())
                .map(value -> value.data)
                .doOnEach(new RequestErrorHandler<>(ApiPaths.CALL_LOGS));
    }

    /**
     * 动态列表
     */
    public Observable<List<DynamicBean>> getMoments() {
        return Observable.fromCallable(() -> {
                    BaseRequest request = new BaseRequest();
                    request.url = ApiPaths.toServerUrl(ApiPaths.MOMENT_LIST);
                    return request;
                })
                .flatMap(ApiServiceProvider.getInstance()::request)
                .compose(new ListResponseParser<>(DynamicBean.class))
                .compose(new ResponseDataExtractor<>())
                .map(value -> value.data)
                .doOnEach(new RequestErrorHandler<>(ApiPaths.MOMENT_LIST));
    }

    /**
     * 动态评论列表
     */
    public Observable<List<DynamicCommentBean>> getMomentReplies(long momentId) {
        // momentId is appended to the URL as a query parameter, so each moment's replies are
        // fetched by a separate call.
        return Observable.fromCallable(() -> {
                    BaseRequest request = new BaseRequest();
                    request.url = ApiPaths.toServerUrl(ApiPaths.MOMENT_REPLY_LIST) + "?momentId=" + momentId;
                    return request;
                })
                .flatMap(ApiServiceProvider.getInstance()::request)
                .compose(new ListResponseParser<>(DynamicCommentBean.class))
                .compose(new ResponseDataExtractor<>())
                .map(value -> value.data)
                .doOnEach(new RequestErrorHandler<>(ApiPaths.MOMENT_REPLY_LIST));
    }

    /**
     * 获取活动列表
     */
    public Observable<List<ActivityInfo>> getActivities() {
        // Same observeOn(Schedulers.io()) pattern as getUserStatuses: the request is built on the
        // subscribing thread, and the call and parsing run on the IO pool.
        return Observable.fromCallable(() -> {
                    BaseRequest request = new BaseRequest();//获取活动首页活动基础信息
                    request.url = ApiPaths.toServerUrl("/mf/index/getActivities");
                    return request;
                })
                .observeOn(Schedulers.io())
                .flatMap(ApiServiceProvider.getInstance()::request)
                .compose(new ListResponseParser<>(ActivityInfo.class))
                .compose(new ResponseDataExtractor<>())
                .map(value -> value.data)
                .doOnEach(new RequestErrorHandler<>("/mf/index/getActivities"));
    }

    /**
     * 获取banner模型
     */
    public Observable<BannerConfig> getBanners(int bType) {
        // bType is concatenated inside the argument to toServerUrl, so the query is part of the
        // path it receives. The error label uses the bare BUSINESS_CONFIG path.
        return Observable.fromCallable(() -> {
                    BaseRequest request = new BaseRequest();
                    request.url = ApiPaths.toServerUrl(ApiPaths.BUSINESS_CONFIG + "?bType=" + bType);
                    return request;
                })
                .flatMap(ApiServiceProvider.getInstance()::request)
                .compose(new JsonResponseParser<>(BannerConfig.class))
                .map(value -> value.data)
                .compose(new ResponseDataExtractor<>())
                .doOnEach(new RequestErrorHandler<>(ApiPaths.BUSINESS_CONFIG));
    }

    /**
     * 动态点赞
     */
    public Observable<MomentLikeResult> sendMomentLike(String toUid, int momentId) {
        // type is fixed at 1 for every call; only toUid and momentId vary.
        return Observable.fromCallable(() -> {
                    MomentLikeRequest request = new MomentLikeRequest();
                    request.url = ApiPaths.toServerUrl(ApiPaths.MOMENT_LIKE);
                    request.toUid = toUid;
                    request.momentId = momentId;
                    request.type = 1;
                    return request;
                })
                .flatMap(ApiServiceProvider.getInstance()::request)
                .compose(new JsonResponseParser<>(MomentLikeResult.class))
                .compose(new ResponseDataExtractor<>())
                .map(value -> value.data)
                .doOnEach(new RequestErrorHandler<>(ApiPaths.MOMENT_LIKE));
    }

    /**
     * 搜索表情
     */
    public Observable<List<EmojiInfo>> searchEmoji(String keyword) {
        // A null or empty keyword switches to the hot-emoji endpoint and leaves keyword unset; any
        // other keyword goes to emoSearch. The error label is "/mf/business/emoSearch" in both
        // cases.
        return Observable.fromCallable(() -> {
                    EmojiSearchRequest request = new EmojiSearchRequest();//表情搜索
                    if (TextUtils.isEmpty(keyword)) {
                        request.url = ApiPaths.toServerUrl("/mf/business/hotEmo");//热门表情列表
                    } else {
                        request.url = ApiPaths.toServerUrl("/mf/business/emoSearch");
                        request.keyword = keyword;
                    }
                    return request;
                })
                .observeOn(Schedulers.io())
                .flatMap(ApiServiceProvider.getInstance()::request)
                .compose(new ListResponseParser<>(EmojiInfo.class))
                .compose(new ResponseDataExtractor<>())
                .map(value -> value.data)
                .doOnEach(new RequestErrorHandler<>("/mf/business/emoSearch"));
    }

    /**
     * 获取房间礼物
     */
    public Observable<LiveRoomGifts> getLiveRoomGifts() {
        return Observable.fromCallable(() -> {
                    BaseRequest request = new BaseRequest();
                    request.url = ApiPaths.toServerUrl(ApiPaths.BUSINESS_GIFT_LIST);
                    return request;
                })
                .flatMap(ApiServiceProvider.getInstance()::request)
                .compose(new JsonResponseParser<>(LiveRoomGifts.class))
                .compose(new ResponseDataExtractor<>())
                .map(value -> value.data)
                .doOnEach(new RequestErrorHandler<>(ApiPaths.BUSINESS_GIFT_LIST));
    }

    /**
     * 根据id列表查询用户简单信息列表
     *
     * @param ids 1，2，3
     */
    public Observable<List<IMUserInfo>> getIMUserInfos(@NonNull String ids) {
        // ids is sent exactly as given, with no reformatting. There is no error handler stage.
        return Observable.fromCallable(() -> createUserInfoByIdsRequest(ids))
                .observeOn(Schedulers.io())
                .flatMap(ApiServiceProvider.getInstance()::execute)
                .compose(new ListResponseParser<>(IMUserInfo.class))
                .map(value -> value.data);
    }

    /**
     * 根据id列表查询用户简单信息列表，并预加载头像
     */
    public Observable<List<IMUserInfo>> preloadUserHeadPics(@NonNull List<String> ids, FragmentActivity activity) {
        // Same lookup as getIMUserInfos, but the ids come from a list. doOnNext runs on the IO
        // thread and gathers each user's headPic in list order, nulls included. It passes them
        // with the activity to ImagePreloader before the list reaches the subscriber. An empty
        // list skips preloading but is still emitted.
        return Observable.fromCallable(() -> createUserInfoListRequest(ids))
                .observeOn(Schedulers.io())
                .flatMap(ApiServiceProvider.getInstance()::execute)
                .compose(new ListResponseParser<>(IMUserInfo.class))
                .map(value -> value.data)
                .doOnNext(new Consumer<List<IMUserInfo>>() {
                    @Override
                    public void accept(List<IMUserInfo> imUserInfoList) throws Exception {
                        if (imUserInfoList == null || imUserInfoList.isEmpty()) {
                            return;
                        }
                        List<String> headPics = new ArrayList<>();
                        for (IMUserInfo imUserInfo : imUserInfoList) {
                            headPics.add(imUserInfo.headPic);
                        }
                        ImagePreloader.preload(activity, headPics);
                    }
                });

    }

    /**
     * 亲密度查询
     */
    public Observable<List<IntimacyInfo>> getIntimacyList(@NonNull String ids) {
        // ids goes out unchanged in IntimacyRequest; the error label is the endpoint path.
        return Observable.fromCallable(() -> createIntimacyRequest(ids))
                .observeOn(Schedulers.io())
                .flatMap(ApiServiceProvider.getInstance()::execute)
                .compose(new ListResponseParser<>(IntimacyInfo.class))
                .map(value -> value.data)
                .doOnEach(new RequestErrorHandler<>("/mf/message/getIntimacy"));
    }

    /**
     * 房间送礼物的礼物列表
     */
    public Observable<LiveRoomGifts> getGiftList() {
        // Same result type as getLiveRoomGifts but read from CHAT_ROOM_GIFT_LIST instead of
        // BUSINESS_GIFT_LIST.
        return Observable.fromCallable(() -> {
                    BaseRequest request = new BaseRequest();
                    request.url = ApiPaths.toServerUrl(ApiPaths.CHAT_ROOM_GIFT_LIST);
                    return request;
                })
                .flatMap(ApiServiceProvider.getInstance()::request)
                .compose(new JsonResponseParser<>(LiveRoomGifts.class))
                .compose(new ResponseDataExtractor<>())
                .map(value -> value.data)
                .doOnEach(new RequestErrorHandler<>(ApiPaths.CHAT_ROOM_GIFT_LIST));
    }

    /**
     * Uses request on the URL from createChatListRequest, unwrapping data before
     * ResponseDataExtractor; no error handler.
     */
    public Observable<com.gj.rong.bean.ChatListInfo> getChatList() {
        return Observable.fromCallable(this::createChatListRequest)
                .flatMap(ApiServiceProvider.getInstance()::request)
                .compose(new JsonResponseParser<>(com.gj.rong.bean.ChatListInfo.class))
                .map(value -> value.data)
                .compose(new ResponseDataExtractor<>());
    }

    /**
     * Shortest chain in the class: execute, parse and unwrap data, with neither
     * ResponseDataExtractor nor an error handler.
     */
    public Observable<com.gj.rong.bean.MessageListInfo> getMessageList() {
        return Observable.fromCallable(this::createMessageListRequest)
                .flatMap(ApiServiceProvider.getInstance()::execute)
                .compose(new JsonResponseParser<>(com.gj.rong.bean.MessageListInfo.class))
                .map(result -> result.data);
    }
}
