package com.calridex.audiochat.onevone.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.calridex.audiochat.onevone.activity.ChatCallActivity;
import com.calridex.audiochat.onevone.api.CallApi;
import com.calridex.audiochat.onevone.render.RTCRenderer;
import com.calridex.audiochat.onevone.service.CallService;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.common.ConfigConstants;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.ApiPaths;
import com.gj.basemodule.rx.EmptyObserver;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.schedulers.Schedulers;
import tv.zenlemex.core.util.AppUtils;

/** The one-to-one call in progress: its state, its talk-time clock and the listeners told of it. */
public class ChatCallManger {
    public interface CallListener {
        void onImage(String img);

        void onMessage(String msg);

        void onStreamChanged(String streamId, boolean haveStream);

        boolean onNotice(int cmd, String message);

        void onCallEnd();

        void onCallTime(String time);
    }

    private static final ChatCallManger INSTANCE = new ChatCallManger();

    public int logId;
    public int vipLevel;
    public int mbId;
    /** 0 a direct call, 2 from dating, 3 from a match. */
    public int callSource;
    public int rtcType;
    public RTCRenderer renderer;
    public TXCloudVideoView videoView;

    private final List<CallListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String remoteUid;
    private boolean videoCall;
    private boolean callActive;
    private boolean answering;
    private boolean floating;
    private long connectedAt;

    /** The other party left the call's room (hung up): the call ends here, its page closes, and no hang-up is told. */
    private final TRTCCloudListener roomListener = new TRTCCloudListener() {
        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            if (callActive && userId.equals(remoteUid)) {
                CallService.closeCloseableActivities();
                leaveCall();
            }
        }
    };

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            long seconds = (SystemClock.uptimeMillis() - connectedAt) / 1000;
            String time = String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
            for (CallListener listener : listeners) {
                listener.onCallTime(time);
            }
            handler.postDelayed(this, 1000);
        }
    };

    public static ChatCallManger getInstance() {
        return INSTANCE;
    }

    /** Starts CallService, which waits for incoming calls. */
    public void init() {
        Context context = AppUtils.getContext();
        context.startService(new Intent(context, CallService.class));
    }

    /** CallService asks for the pending call each time the app comes to the front; it must run. */
    public void checkPendingCall() {
        init();
    }

    /**
     * A call is connected (answered, or resumed with durationSec already talked): its TRTC room (the call's logId) is
     * entered to talk. The same call keeps its clock and its room.
     */
    public void onConnected(String remoteUid, int logId, long durationSec, boolean isVideo, int rtcType) {
        if (callActive && remoteUid.equals(this.remoteUid)) {
            return;
        }
        this.remoteUid = remoteUid;
        this.logId = logId;
        this.videoCall = isVideo;
        this.rtcType = rtcType;
        answering = false;
        connectedAt = SystemClock.uptimeMillis() - durationSec * 1000;
        setCallActive(true);
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams(ConfigConstants.INSTANCE.getTimSdkAppID(1),
                UserInfoConfig.getInstance().id, "", logId, "", "");
        TRTCCloud trtc = TRTCCloud.sharedInstance(AppUtils.getContext());
        trtc.addListener(roomListener);
        trtc.enterRoom(params, isVideo ? TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL : TRTCCloudDef.TRTC_APP_SCENE_AUDIOCALL);
        trtc.startLocalAudio();
    }

    /** Answers the ringing call: the server is told; the connected call then enters its room. */
    public void answer() {
        tellServer(ApiPaths.ANSWER_CALL);
    }

    /** Declines the ringing call: the server is told. */
    public void decline() {
        tellServer(ApiPaths.REFUSE_CALL);
    }

    /** The call is hung up: the server is told, then the call ends here. */
    public void endCall() {
        tellServer(ApiPaths.HANG_UP_CALL);
        leaveCall();
    }

    /** The call ends here: the room is left, the listeners are told, then the call is released. */
    private void leaveCall() {
        TRTCCloud.sharedInstance(AppUtils.getContext()).exitRoom();
        for (CallListener listener : listeners) {
            listener.onCallEnd();
        }
        releaseCall();
        setCallActive(false);
    }

    private void tellServer(String path) {
        CallApi.getInstance().tellCall(path, logId).subscribeOn(Schedulers.io()).subscribe(new EmptyObserver<>());
    }

    public boolean isInCall() {
        return callActive;
    }

    public boolean isAnswering() {
        return answering;
    }

    /** An incoming call's ringing screen is open (true) or closed. */
    public void setAnswering(boolean answering) {
        this.answering = answering;
    }

    /** In a call or answering one. */
    public boolean isCalling() {
        return callActive || answering;
    }

    public boolean isVideoCall() {
        return videoCall;
    }

    public boolean isVideoConnected() {
        return callActive && videoCall;
    }

    public String getRemoteUid() {
        return remoteUid;
    }

    public int getCurrentLogId() {
        return logId;
    }

    public void setFloating(boolean floating) {
        this.floating = floating;
    }

    public void setCallActive(boolean active) {
        callActive = active;
        handler.removeCallbacks(ticker);
        if (active) {
            handler.post(ticker);
        }
    }

    /** The call went into the floating window: its call screen closes. */
    public void onMinimized() {
        for (Activity activity : new ArrayList<>(BaseApp.getActivities())) {
            if (activity instanceof ChatCallActivity) {
                activity.finish();
            }
        }
    }

    public void updateVideoView(TXCloudVideoView view) {
        videoView = view;
    }

    /** Plays the remote stream into view (the renderer draws it). */
    public void playStream(String streamId, TXCloudVideoView view) {
        videoView = view;
    }

    public void releaseCall() {
        remoteUid = null;
        renderer = null;
        videoView = null;
        answering = false;
    }

    public void addCallListener(CallListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeCallListener(CallListener listener) {
        listeners.remove(listener);
    }
}
