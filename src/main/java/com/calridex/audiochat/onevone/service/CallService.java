/*
 * Keeps an Android service running that reacts to incoming-call signals by opening the call screen
 * or posting a notification. At creation it does four things: it registers message listeners for
 * call requests, call resumes and cancellations; it subscribes to the event bus; it adds itself as
 * a listener on the shared call manager; and it builds a notification helper. onDestroy undoes the
 * registrations. Pushes and app-to-front events start a server query for a pending call, and the
 * result decides whether an incoming-call screen opens. A floating window shows a minimized call,
 * follows the manager's timer and stream callbacks, and is removed two seconds after the call
 * ends.
 */
package com.calridex.audiochat.onevone.service;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.lormedex.calridex.event.CallJumpEvent;
import com.lormedex.calridex.call.CallMessage;
import com.lormedex.calridex.event.CancelCallTimerEvent;
import com.lormedex.calridex.event.MinimizeCallEvent;
import com.lormedex.calridex.event.PushCallEvent;
import com.calridex.audiochat.R;
import com.calridex.audiochat.onevone.activity.ChatCallActivity;
import com.calridex.audiochat.onevone.api.CallApi;
import com.calridex.audiochat.onevone.common.CallNotifications;
import com.calridex.audiochat.onevone.common.ChatCallManger;
import com.calridex.audiochat.onevone.event.ShowFloatingEvent;
import com.calridex.audiochat.onevone.helper.NotificationHelper;
import com.calridex.audiochat.onevone.models.OVORequestCallModel;
import com.calridex.audiochat.onevone.models.OnCallResume;
import com.calridex.audiochat.onevone.models.OnCallResumeResult;
import com.calridex.audiochat.onevone.models.OnRefuseCallResult;
import com.calridex.audiochat.onevone.models.RequestCallResult;
import com.calridex.audiochat.onevone.render.RTCRenderer;
import com.calridex.audiochat.onevone.view.VoiceFloatingView;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.base.CloseableActivity;
import com.gj.basemodule.model.OnAppFrontEventAtOnce;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.prefs.UserPrefs;
import com.gj.basemodule.rx.BaseObserver;
import com.gj.basemodule.utils.ServiceUtils;
import com.tencent.rtmp.ui.TXCloudVideoView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.core.util.log.AppLog;
import tv.zenlemex.core.message.MessageInfo;
import tv.zenlemex.core.message.MessageListener;
import tv.zenlemex.core.message.MessageManager;
import tv.zenlemex.core.util.AppUtils;

/**
 * Implements the call manager's listener callbacks so the floating window can follow call time,
 * stream changes and call end. The fields below live as long as the service instance.
 */
public class CallService extends Service implements ChatCallManger.CallListener {
    private static final String TAG = CallService.class.getSimpleName();
    private NotificationHelper notificationHelper;
    /**
     * Boolean intent extra read in onStartCommand; when true, the start request also shows the
     * floating call window.
     */
    public static final String EXTRA_SHOW_FLOATING = "extra_show_floating";

    /**
     * Set true by showFloatingView. onCallTime checks it together with a null check on
     * floatingView before pushing time text.
     */
    private boolean floatingShown;
    private VoiceFloatingView floatingView;
    /**
     * Id from the latest PushCallEvent, sent with the pending-call query. resetCallIdAndRequest
     * sets it back to 0 before the app-to-front query, and the result handler compares it with
     * lastCallId.
     */
    private int callId = 0;
    /**
     * Current notification-timeout timer, or null when none is pending. Each call request replaces
     * it; a cancel-call message or a CancelCallTimerEvent cancels and clears it.
     */
    Timer callTimer;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it is driven only by start intents,
        // bus events and message listeners.
        return null;
    }

    /**
     * 接收到推送语音对话消息，重新获取上一次请求语音数据，重新获取下通话状态
     */
    private void requestPendingCall() {
        // The query is skipped when no user is logged in, when the call screen is already on top,
        // or when a call is in progress, so a push does not disturb a live call.
        if (!UserPrefs.getInstance().logged) {
            return;
        }


        // 当前在聊天界面时，直接返回
        Activity activity = BaseApp.getTopActivityRef().get();
        if (activity instanceof ChatCallActivity) {
            return;
        }

        // 当前正在对话时，直接返回
        if (ChatCallManger.getInstance().isInCall()) {
            return;
        }
        // Captured once before the request is sent. onNext uses this snapshot, not the state at
        // response time, to choose between a direct jump and the detailed pending-call checks.
        boolean running = ServiceUtils.isServiceRunning(activity, CallService.class);

        Log.d(TAG, "getRequestCall: ---logIdddd-------" + callId);
        // The request runs on the Schedulers.io() pool and its result is handled on the main
        // thread. callId is the id from the last push, or 0 after the app comes to the front.
        CallApi.getInstance().getRequestCall(callId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<OVORequestCallModel>() {
            @Override
            public void onNext(OVORequestCallModel ovoRequestCallModel) {
                AppLog.e(TAG, "ActivityResumeEvent ovoRequestCallModel --- " + ovoRequestCallModel.uid);
                AppLog.e(TAG, "ActivityResumeEvent ovoRequestCallModel.toString --- " + ovoRequestCallModel);
                // A lastCallId of 0 leaves the manager's stored logId untouched, so an earlier
                // value survives responses that report no previous call.
                if (ovoRequestCallModel.lastCallId != 0) {
                    ChatCallManger.getInstance().logId = ovoRequestCallModel.lastCallId; //保存logId
                }

                // With no running service, any positive uid closes closeable screens and opens the
                // incoming-call screen for that uid; type 0 selects video.
                if (!running) {
                    //如果服务不在运行,则跳转
                    if (ovoRequestCallModel.uid > 0) {
                        closeCloseableActivities();
                        int type = ovoRequestCallModel.type;
                        ChatCallActivity.startIncoming(CallService.this, "" + ovoRequestCallModel.uid, 3, type == 0, ovoRequestCallModel.rtcType, ovoRequestCallModel.vipLevel, ovoRequestCallModel.mbId, ovoRequestCallModel.fee);
                    }

                } else {
                    //如果服务还在运行,则判断是否在接受通话中，是否需要展示通话页
                    int lastType = ovoRequestCallModel.lastType;
                    int lastFromUid = ovoRequestCallModel.lastFromUid;
                    int lastCallId = ovoRequestCallModel.lastCallId;
                    int uid = ovoRequestCallModel.uid;
                    // A non-positive uid means there is nothing to show, so the handler stops
                    // before posting any jump event.
                    if (uid <= 0) {
                        return;
                    }
                    // lastFromUid 0 means no call is waiting to be answered. Only a CallJumpEvent
                    // with true is posted for uid, and a call being answered is minimized; no
                    // incoming screen opens.
                    if (lastFromUid == 0) {
                        Log.d("TAG", "onNext: ------推送通话--因为没有待接听的通话，只要跳转就行--");
                        EventBus.getDefault().post(new CallJumpEvent(true, String.valueOf(uid),
                                ovoRequestCallModel.callTime, ovoRequestCallModel.type));
                        if (ChatCallManger.getInstance().isAnswering()) {
                            Log.d("TAG", "onNext: --callService----推送通话--正在接听，需要最小化--");
                            EventBus.getDefault().post(new MinimizeCallEvent());
                        }
                    } else {
                        // Pending caller with empty callTime: a jump event with false is posted
                        // only when lastCallId differs from the pushed callId. In both branches
                        // the incoming screen for lastFromUid opens unless the call screen is on
                        // top or a call is live. Example: callId 42 and lastCallId 42 skip the
                        // event but can still open the screen.
                        if (ovoRequestCallModel.callTime.isEmpty()) {
                            //不展示弹窗
                            Log.d("TAG", "onNext: -------推送通话--跳转私信页，不展示弹窗");
                            if (callId != lastCallId) {
                                EventBus.getDefault().post(new CallJumpEvent(false, String.valueOf(uid),
                                        ovoRequestCallModel.callTime, ovoRequestCallModel.type));
                                // activity is the snapshot taken before the request, while
                                // isInCall is read fresh at response time.
                                if (activity instanceof ChatCallActivity) {
                                    return;
                                }
                                if (ChatCallManger.getInstance().isInCall()) {
                                    return;
                                }
                                // isChatActivityOnTop reads the current top activity, so it also
                                // catches a call screen that opened while the request was in
                                // flight.
                                if (!isChatActivityOnTop()) {
                                    ChatCallActivity.startIncoming(CallService.this, String.valueOf(lastFromUid), 3, (lastType == 0), ovoRequestCallModel.rtcType, ovoRequestCallModel.vipLevel, ovoRequestCallModel.mbId, ovoRequestCallModel.fee);
                                }
                            } else {
                                if (activity instanceof ChatCallActivity) {
                                    return;
                                }
                                if (ChatCallManger.getInstance().isInCall()) {
                                    return;
                                }
                                if (!isChatActivityOnTop()) {
                                    ChatCallActivity.startIncoming(CallService.this, String.valueOf(lastFromUid), 3, (lastType == 0), ovoRequestCallModel.rtcType, ovoRequestCallModel.vipLevel, ovoRequestCallModel.mbId, ovoRequestCallModel.fee);
                                }
                            }
                        } else if (!ovoRequestCallModel.callTime.isEmpty()) {
                            Log.d("TAG", "onNext: ------推送通话--有待接听的通话，需要跳转和展示通话页面--jumpUid:" + uid + ",callTime:" + ovoRequestCallModel.callTime + ",type:" + lastType);
                            EventBus.getDefault().post(new CallJumpEvent(true, String.valueOf(uid),
                                    ovoRequestCallModel.callTime, ovoRequestCallModel.type));
                            //这里需要判断!
                            if (activity instanceof ChatCallActivity) {
                                Log.d("TAG", "onNext: ------推送通话--activity is ChatCallActivity--");
                                return;
                            }
                            if (ChatCallManger.getInstance().isInCall()) {
                                return;
                            }
                            if (!isChatActivityOnTop()) {
                                ChatCallActivity.startIncoming(CallService.this, String.valueOf(lastFromUid), 3, (lastType == 0), ovoRequestCallModel.rtcType, ovoRequestCallModel.vipLevel, ovoRequestCallModel.mbId, ovoRequestCallModel.fee);
                            }
                        }
                    }
                }
            }

        });
    }

    /**
     * 监听请求通话、恢复通话和取消通话消息
     */
    private void registerCallListeners() {
        // Paired with unregister(this) in onDestroy; each addListener below also passes this
        // service alongside its message name.
        MessageManager.getInstance().register(this);
        AppLog.e(TAG, "initCallLisenter -------");
        // Handles "requestCall" messages. It records the receive time, copies caller details into
        // the call manager and starts the 60-second notification timeout. It then opens the call
        // screen or posts a notification.
        MessageManager.getInstance().addListener(new MessageListener<RequestCallResult>(RequestCallResult.class) {
            private void startIncomingCall(RequestCallResult result, boolean isVideo) {
                OVORequestCallModel data = result.data;
                ChatCallActivity.startIncoming(CallService.this, "" + data.uid, 3, isVideo, data.rtcType, data.vipLevel, data.mbId, data.fee);
            }

            @Override
            public void onMessageReceive(MessageInfo messageInfo, RequestCallResult requestCallResult) { // 请求通话
                // The receive time is saved as epoch-millisecond text before the null check, so it
                // is stored even for a message without data.
                UserPrefs.getInstance().saveReceiveCallTime(String.valueOf(System.currentTimeMillis()));
                if (requestCallResult.data != null) {
                    ChatCallManger.getInstance().vipLevel = requestCallResult.data.vipLevel;
                    ChatCallManger.getInstance().mbId = requestCallResult.data.mbId;
                    ChatCallManger.getInstance().logId = requestCallResult.data.logId; //保存logId

                    // The source string sets callSource only for video requests (type 0): empty
                    // gives 0, "dating" gives 2 and "match" gives 3. Any other value, including
                    // null, leaves the previous callSource in place.
                    if (requestCallResult.data.type == 0) {

                        if ("".equals(requestCallResult.data.source)) {
                            ChatCallManger.getInstance().callSource = 0;
                        } else if ("dating".equals(requestCallResult.data.source)) {
                            ChatCallManger.getInstance().callSource = 2;
                        } else if ("match".equals(requestCallResult.data.source)) {
                            ChatCallManger.getInstance().callSource = 3;
                        }
                    }
                }
                // 启动倒计时
                scheduleCallTimeout();
                // The timeout was started even when data is null; in that case the handler returns
                // here before any screen or notification.
                if (requestCallResult.data == null) {
                    return;
                }
                // No new screen opens while the call screen is on top; the stored details and the
                // timeout still take effect.
                if (BaseApp.getTopActivityRef().get() instanceof ChatCallActivity) {
                    return;
                }

                closeCloseableActivities();
                boolean isVideo = requestCallResult.data.type == 0;

                // The app counts as foreground only when it has activities and a positive
                // foreground count; otherwise a system notification carrying the saved logId
                // announces the call. Example: in the foreground, rtcType 0 waits 1000 ms before
                // opening the incoming screen, and any other rtcType opens it at once.
                if (!BaseApp.getActivities().isEmpty() && BaseApp.foregroundCount > 0) {
                    long delay = 0;
                    if (requestCallResult.data.rtcType == 0) {
                        delay = 1000;
                    }
                    new Handler(Looper.getMainLooper()).postDelayed(() -> startIncomingCall(requestCallResult, isVideo), delay);
                } else {
                    CallNotifications.show(CallService.this, "" + requestCallResult.data.uid, requestCallResult.data.nickname, isVideo, requestCallResult.data.rtcType, ChatCallManger.getInstance().logId);
                }

            }
        }, "requestCall", this);

        // Handles "onCallResume". When the call screen is not on top and no call is live, it
        // copies the VIP level and mbId, then requests microphone permission. Once permission is
        // granted, it reopens the connected call.
        MessageManager.getInstance().addListener(new MessageListener<OnCallResumeResult>(OnCallResumeResult.class) {
            @Override
            public void onMessageReceive(MessageInfo info, OnCallResumeResult onCallResumeResult) {

                // 当前在聊天界面时，直接返回
                if (BaseApp.getTopActivityRef().get() instanceof ChatCallActivity) {
                    return;
                }
                // 当前正在对话时，直接返回
                if (ChatCallManger.getInstance().isInCall()) {
                    return;
                }
                if (onCallResumeResult.getData() != null) {
                    ChatCallManger.getInstance().vipLevel = onCallResumeResult.getData().getVipLevel();
                    ChatCallManger.getInstance().mbId = onCallResumeResult.getData().getMbId();
                }
                if (onCallResumeResult.getData() == null) {
                    return;
                }
                AppLog.e(TAG, "initCallLisenter onMessageReceive -------" + onCallResumeResult.getData().getFromUid());
                checkRecordPermission(onCallResumeResult);
            }
        }, "onCallResume", this);

        MessageManager.getInstance().addListener(new MessageListener<OnRefuseCallResult>(OnRefuseCallResult.class) {
            @Override
            public void onMessageReceive(MessageInfo info, OnRefuseCallResult onRefuseCallResult) {

                // This is the exact negation of the foreground test used for requests, so each
                // message falls into exactly one of the two cases.
                boolean appInBackground = (BaseApp.getActivities().isEmpty() || BaseApp.foregroundCount < 1);

                // Only a background app gets a chat CallMessage with a canceled text chosen for
                // video or voice. In every case the timeout timer is stopped and the incoming
                // notification removed.
                if (appInBackground) {
                    AppLog.e(TAG, "OnRefuseCallResult EventBus onMessageReceive -------");

                    boolean isVideo = onRefuseCallResult.data.type == 0;
                    String contentTip = AppUtils.getContext().getString(isVideo ? R.string.call_canceled_video : R.string.call_canceled_voice);
                    EventBus.getDefault().post(new CallMessage("" + onRefuseCallResult.data.uid, UserInfoConfig.getInstance().id, contentTip, isVideo, false, ChatCallManger.getInstance().vipLevel, ChatCallManger.getInstance().mbId, "CANCEL_CALL_OR_ON_CANCEL_CALL"));
                }

                if (callTimer != null) {
                    callTimer.cancel();
                    callTimer = null;
                }
                CallNotifications.cancel(AppUtils.getContext());
            }
        }, "cancelCall", this);

        // Registers this service with the call manager so the CallListener callbacks below drive
        // the floating window.
        ChatCallManger.getInstance().addCallListener(this);
    }


    private void resetCallIdAndRequest() {
        // Clearing callId first means the app-to-front query carries 0 instead of a stale push id,
        // and any nonzero lastCallId then differs from it in the comparison.
        callId = 0;
        requestPendingCall();
    }

    private void checkRecordPermission(OnCallResumeResult onCallResumeResult) {
        // The rationale callback proceeds at once, so the system prompt appears without an
        // explanation step. Denial only shows a toast, and the resumed call is not opened.
        com.yanzhenjie.permission.AndPermission.with(getApplicationContext())
                .runtime()
                .permission(Manifest.permission.RECORD_AUDIO)
                .rationale((context, data, executor) -> executor.execute())
                .onGranted(data -> onRecordPermissionGranted(onCallResumeResult, data))
                .onDenied(data -> {
                    AppUtils.showToastRes(R.string.record_permission_denied);
                })
                .start();
    }

    /**
     * The granted permission list is ignored; granting simply continues to startResumedCall.
     */
    private void onRecordPermissionGranted(OnCallResumeResult onCallResumeResult, List permissions) {
        startResumedCall(onCallResumeResult);
    }

    /** 60 秒后取消来电通知 */
    private void scheduleCallTimeout() {
        // The task only cancels the notification after 60000 ms (60 s); it does not end the call.
        // A newer request replaces the earlier timer, so it cannot cancel the newer notification.
        if (callTimer != null) {
            callTimer.cancel();
        }
        // Timer runs its task on its own background thread, so the notification is cancelled
        // through the application context rather than from the UI.
        callTimer = new Timer();
        callTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                CallNotifications.cancel(AppUtils.getContext());
            }
        }, 60000L);
    }

    /**
     * Closes every open activity that implements CloseableActivity.
     */
    public static void closeCloseableActivities() {
        // Runs before an incoming-call screen opens from a push result or a request message, so
        // each closeable screen gets its close() call first.
        for (Activity activity : BaseApp.getActivities()) {
            if (activity instanceof CloseableActivity) {
                ((CloseableActivity) activity).close();
            }
        }
    }

    /**
     * Opens the connected screen with the server's logId, duration and rtc value; type 0 again
     * means video.
     */
    private void startResumedCall(OnCallResumeResult onCallResumeResult) {
        OnCallResume onCallResume = onCallResumeResult.getData();
        String jumpUid = "" + onCallResume.getFromUid();
        // Compares strings: the local id against the caller uid turned into text. Example: local
        // id "7" with fromUid 7 marks the local user as caller, so toUid becomes the jump target.
        boolean isCaller = UserInfoConfig.getInstance().id.equals(jumpUid);
        // if the local user started the call, jump uid should be the remote user id
        if (isCaller) {
            jumpUid = "" + onCallResume.getToUid();
        }
        boolean isVideo = onCallResume.getType() == 0;
        ChatCallActivity.startConnected(this, jumpUid, 1, onCallResume.getLogId(), onCallResume.getDuration(), isCaller, isVideo, onCallResume.getRtc());
    }

    @Subscribe
    public void onMainEvent(PushCallEvent event) {
        // The default thread mode runs this on the poster's thread. The network part of the query
        // then runs on the io pool.
        callId = event.getCallId();
        requestPendingCall();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(OnAppFrontEventAtOnce event) {
        // Runs 1000 ms later on the main thread, because the subscriber runs there and new
        // Handler() binds to the current looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                resetCallIdAndRequest();
            }
        }, 1000);
    }

    private void showFloatingView() {
        RTCRenderer renderer = ChatCallManger.getInstance().renderer;
        TXCloudVideoView txCloudVideoView = ChatCallManger.getInstance().videoView;

        // Creates the window and its click handler on first use, otherwise re-shows the existing
        // one. The renderer and video view captured above are reused by that click handler.
        if (floatingView == null) {
            floatingView = new VoiceFloatingView(this);
            floatingView.setOnClickListener(view -> onFloatingViewClick(txCloudVideoView, renderer, view));
        } else {
            floatingView.show();
        }

        ChatCallManger.getInstance().setFloating(true);
        // For video calls, the remote video view and the local renderer view move from their
        // current parents into the floating window. The renderer is paused during the move and
        // resumed after. Index 0 places the renderer first, so it is drawn beneath the layout's
        // other children.
        if (ChatCallManger.getInstance().isVideoCall() && null != txCloudVideoView) {
            ((ViewGroup) txCloudVideoView.getParent()).removeView(txCloudVideoView);
            floatingView.getTXCloudVideoView().addView(txCloudVideoView);
            ChatCallManger.getInstance().updateVideoView(txCloudVideoView);

            renderer.onPause();
            ((ViewGroup) renderer.get().getParent()).removeView(renderer.get());
            floatingView.getLayoutVideo().addView(renderer.get(), 0);
            renderer.onResume();
        }

        ChatCallManger.getInstance().onMinimized();
        floatingShown = true;
        // Mode 1 is used for video calls and 2 otherwise; the manager has been told of the
        // minimize before this.
        floatingView.setMode(ChatCallManger.getInstance().isVideoCall() ? 1 : 2);
    }

    private void onFloatingViewClick(TXCloudVideoView txCloudVideoView, RTCRenderer renderer, View view) {
        //这里是控制逻辑处理
        if (floatingView.isDragging() || TextUtils.isEmpty(ChatCallManger.getInstance().getRemoteUid())) {
            return;
        }
        ChatCallManger.getInstance().setFloating(false);
        // For a connected video call, the renderer is paused and detached from the window before
        // the full screen takes over.
        if (ChatCallManger.getInstance().isVideoConnected()) {
            if (txCloudVideoView != null) {
                floatingView.getTXCloudVideoView();
            }

            if (renderer != null) {
                renderer.onPause();
                floatingView.getLayoutVideo().removeView(renderer.get());
            }
        }

        // Reopens the connected screen with duration 0 and caller flag false, taking logId, video
        // flag and rtcType from the manager, then hides the window.
        ChatCallActivity.startConnected(this, ChatCallManger.getInstance().getRemoteUid(), 1, ChatCallManger.getInstance().getCurrentLogId(), 0L, false, ChatCallManger.getInstance().isVideoCall(), ChatCallManger.getInstance().rtcType);
        floatingView.hide();
    }

    @Override
    public void onImage(String img) {

    }

    @Override
    public void onMessage(String msg) {

    }

    @Override
    public void onStreamChanged(String streamId, boolean haveStream) {
        // Acts only during a call while a floating window exists. A present stream refreshes the
        // manager's video view; a missing one asks the manager to play streamId into it.
        if (ChatCallManger.getInstance().isInCall() && floatingView != null) {
            if (haveStream) {
                ChatCallManger.getInstance().updateVideoView(ChatCallManger.getInstance().videoView);
            } else {
                ChatCallManger.getInstance().playStream(streamId, ChatCallManger.getInstance().videoView);
            }
        }
    }

    @Override
    public boolean onNotice(int cmd, String message) {
        // Only command 1 is consumed here, by showing its text as a toast; returning false leaves
        // other commands to the caller.
        if (cmd == 1) {
            AppUtils.showToast(message);
            return true;
        }
        return false;
    }

    @Override
    public void onCallEnd() {
        if (null != floatingView) {
            // Shows the ended state, then removes the window two seconds later on the main thread;
            // the error handler ignores timer failures.
            floatingView.showCallEnded();
            Observable.timer(2L, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                hideFloatingView(aLong);
            }, throwable -> {
            });
        }
        // The manager's floating, call and active state is reset immediately, without waiting for
        // the window to go.
        ChatCallManger.getInstance().setFloating(false);
        ChatCallManger.getInstance().releaseCall();
        ChatCallManger.getInstance().setCallActive(false);
    }

    private void hideFloatingView(Long aLong) throws Exception {
        if (floatingView != null) {
            floatingView.removeFromWindow();
            // Clearing the field makes the next showFloatingView build a fresh window instead of
            // re-showing a removed one.
            floatingView = null;
        }
    }

    @Override
    public void onCallTime(String time) {
        if (floatingShown && floatingView != null) {
            // Posting through the view runs setCallTime on the UI thread, whatever thread
            // delivered the time.
            floatingView.post(() -> updateCallTime(time));
        }
    }

    private void updateCallTime(String time) {
        floatingView.setCallTime(time);
    }

    /**
     * 检测是否处于对话页
     */
    public boolean isChatActivityOnTop() {
        // Returns true only when the current top activity is the call screen and the app's
        // activity list is not empty.
        List<Activity> activityList = BaseApp.getActivities();
        Activity activity = BaseApp.getTopActivityRef().get();
        boolean onTop = false;
        for (int i = 0; i < activityList.size(); i++) {
            if (activity instanceof ChatCallActivity) {
                onTop = true;
                break;
            }
        }
        return onTop;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand: ----------");
        // START_STICKY asks the system to recreate the service after it is killed. A null intent
        // on such a restart skips the floating check.
        if (intent != null && intent.getBooleanExtra(EXTRA_SHOW_FLOATING, false)) {
            showFloatingView();
        }
        return Service.START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Listeners and bus registration happen here, before the notification helper exists; each
        // is undone in onDestroy.
        registerCallListeners();
        EventBus.getDefault().register(this);
        AppLog.e(TAG, "-------CallService启动成功---------");

        // 创建notificationHelper
        notificationHelper = new NotificationHelper(this, getString(R.string.call_channel_name));
    }


    @Override
    public void onDestroy() {
        AppLog.e(TAG, "onDestroy ----CallService---");
        super.onDestroy();
        // 移除监听
        MessageManager.getInstance().unregister(this);
        EventBus.getDefault().unregister(this);

        // Any pending incoming-call notification is removed with the service, along with the
        // floating window if one exists.
        CallNotifications.cancel(AppUtils.getContext());
        ChatCallManger.getInstance().removeCallListener(this);

        if (null != floatingView) {
            floatingView.removeFromWindow();
        }

        // On Android O and later, stopForeground(true) also removes the service's foreground
        // notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowFloatingEvent message) {
        // Bus route to the same floating window as the EXTRA_SHOW_FLOATING intent, delivered on
        // the main thread as view work needs.
        showFloatingView();
    }

    @Subscribe
    public void onMainEvent(CancelCallTimerEvent event) {
        // Stops the timeout without removing the notification, unlike the cancelCall message
        // handler, which removes both.
        if (callTimer != null) {
            // Cancel the call timer.
            callTimer.cancel();
            callTimer = null;
        }
    }
}
