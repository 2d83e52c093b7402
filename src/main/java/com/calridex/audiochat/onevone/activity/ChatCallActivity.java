/*
 * Builds its layout in code and runs in one of two modes, chosen by the connected extra. In
 * ringing mode it marks the manager as answering and offers answer and decline buttons. It closes
 * when a cancelCall message for the same uid arrives or a MinimizeCallEvent is posted, and
 * answering starts a second, connected instance and finishes this one. In connected mode it hands
 * the call to ChatCallManger.onConnected, shows the video views for a video call, and offers
 * minimize and hang-up buttons. Both modes show the call type with the uid, then with the nickname
 * once IMRepository returns it. onDestroy undoes only what the chosen mode set up.
 */
package com.calridex.audiochat.onevone.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calridex.audiochat.R;
import com.calridex.audiochat.onevone.common.CallNotifications;
import com.calridex.audiochat.onevone.common.ChatCallManger;
import com.calridex.audiochat.onevone.event.ShowFloatingEvent;
import com.calridex.audiochat.onevone.models.OnRefuseCallResult;
import com.calridex.audiochat.onevone.render.RTCRenderer;
import com.gj.basemodule.base.CloseableActivity;
import com.lormedex.calridex.event.MinimizeCallEvent;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import im.repository.IMRepository;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import tv.zenlemex.core.message.MessageInfo;
import tv.zenlemex.core.message.MessageListener;
import tv.zenlemex.core.message.MessageManager;

/**
 * The one-to-one call screen: an incoming call that rings until it is answered, declined or canceled by
 * its caller, or a connected call with its video, which can be minimized into the floating window or hung up.
 */
public class ChatCallActivity extends Activity implements CloseableActivity {
    /**
     * Intent extra keys shared by both start paths; CallNotifications also uses EXTRA_LOG_ID to
     * attach the call's log id.
     */
    public static final String EXTRA_UID = "uid";
    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_IS_VIDEO = "is_video";
    public static final String EXTRA_RTC_TYPE = "rtc_type";
    public static final String EXTRA_VIP_LEVEL = "vip_level";
    public static final String EXTRA_MB_ID = "mb_id";
    public static final String EXTRA_FEE = "fee";
    public static final String EXTRA_LOG_ID = "log_id";
    public static final String EXTRA_DURATION = "duration";
    public static final String EXTRA_IS_CALLER = "is_caller";
    public static final String EXTRA_CONNECTED = "connected";

    /**
     * Builds the ringing-mode intent: EXTRA_CONNECTED is left out, so onCreate reads false.
     * FLAG_ACTIVITY_NEW_TASK lets it start from a context that is not an activity, and
     * CallNotifications wraps it in its PendingIntent.
     */
    public static Intent incomingIntent(Context context, String uid, int from, boolean isVideo, int rtcType, int vipLevel, int mbId, int fee) {
        return new Intent(context, ChatCallActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(EXTRA_UID, uid).putExtra(EXTRA_FROM, from).putExtra(EXTRA_IS_VIDEO, isVideo)
                .putExtra(EXTRA_RTC_TYPE, rtcType).putExtra(EXTRA_VIP_LEVEL, vipLevel)
                .putExtra(EXTRA_MB_ID, mbId).putExtra(EXTRA_FEE, fee);
    }

    /** The ringing screen of a call from uid. */
    public static void startIncoming(Context context, String uid, int from, boolean isVideo, int rtcType, int vipLevel, int mbId, int fee) {
        context.startActivity(incomingIntent(context, uid, from, isVideo, rtcType, vipLevel, mbId, fee));
    }

    /** The screen of a connected call with remoteUid, durationSec already talked. */
    public static void startConnected(Context context, String remoteUid, int from, int logId, long durationSec, boolean isCaller, boolean isVideo, int rtcType) {
        // EXTRA_CONNECTED true selects connected mode; durationSec is put as a long and read back
        // with getLongExtra.
        context.startActivity(new Intent(context, ChatCallActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(EXTRA_CONNECTED, true)
                .putExtra(EXTRA_UID, remoteUid).putExtra(EXTRA_FROM, from).putExtra(EXTRA_LOG_ID, logId)
                .putExtra(EXTRA_DURATION, durationSec).putExtra(EXTRA_IS_CALLER, isCaller)
                .putExtra(EXTRA_IS_VIDEO, isVideo).putExtra(EXTRA_RTC_TYPE, rtcType));
    }

    /**
     * Fixed in onCreate from the intent; onDestroy uses it to undo only the ringing-mode
     * registrations.
     */
    private boolean connected;
    /**
     * Disposed in onDestroy, so the nickname callback cannot run after the page has gone.
     */
    private Disposable nameRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String uid = intent.getStringExtra(EXTRA_UID);
        boolean isVideo = intent.getBooleanExtra(EXTRA_IS_VIDEO, false);
        connected = intent.getBooleanExtra(EXTRA_CONNECTED, false);
        ChatCallManger callManager = ChatCallManger.getInstance();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView info = new TextView(this);
        info.setId(R.id.call_info);
        String type = getString(isVideo ? R.string.call_video : R.string.call_voice);
        // Both formats take the call type and then a name: the uid at first, the nickname once it
        // is known.
        int format = connected ? R.string.call_connected : R.string.call_incoming;
        info.setText(getString(format, type, uid));
        // The other user is named once the server tells the nickname.
        nameRequest = IMRepository.getInstance().getIMUserInfos(uid).observeOn(AndroidSchedulers.mainThread())
                .subscribe(users -> {
                    // Only the first user in the result is used. When the list is empty, or on an
                    // error (which is swallowed), the uid stays on screen.
                    if (!users.isEmpty()) info.setText(getString(format, type, users.get(0).nickname));
                }, e -> { });
        root.addView(info);
        if (connected) {
            // If the manager already holds an active call with this uid, onConnected returns at
            // once, so reopening this page keeps the running clock and room. The duration default
            // of 0 starts the clock at zero.
            callManager.onConnected(uid, intent.getIntExtra(EXTRA_LOG_ID, 0), intent.getLongExtra(EXTRA_DURATION, 0),
                    isVideo, intent.getIntExtra(EXTRA_RTC_TYPE, 0));
            if (isVideo) {
                // Height 0 with weight 1 lets the video take all the height left between the text
                // and the buttons.
                root.addView(videoLayout(callManager), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            }
            // Minimize only posts ShowFloatingEvent and does not finish this page here;
            // ChatCallManger.onMinimized finishes every ChatCallActivity.
            root.addView(button(R.id.call_minimize, R.string.call_minimize, v -> EventBus.getDefault().post(new ShowFloatingEvent())));
            root.addView(button(R.id.call_hang_up, R.string.call_hang_up, v -> {
                // endCall tells the server and leaves the room before the page closes, so
                // listeners learn of the end through onCallEnd.
                ChatCallManger.getInstance().endCall();
                finish();
            }));
        } else {
            // Marks a ringing screen as open, so isCalling is true while it shows; onDestroy
            // clears the flag.
            callManager.setAnswering(true);
            root.addView(button(R.id.call_answer, R.string.call_answer, v -> {
                // The connected page takes over the call; this ringing page closes.
                CallNotifications.cancel(this);
                // The answer goes to the server asynchronously with the manager's logId. The
                // connected page starts at once without waiting for the reply, with durationSec 0
                // and isCaller false because this side received the call.
                callManager.answer();
                startConnected(this, uid, intent.getIntExtra(EXTRA_FROM, 0), callManager.logId, 0, false, isVideo,
                        intent.getIntExtra(EXTRA_RTC_TYPE, 0));
                finish();
            }));
            root.addView(button(R.id.call_decline, R.string.call_decline, v -> {
                CallNotifications.cancel(this);
                // Decline tells the server about the same logId, and the page closes without
                // entering any room.
                callManager.decline();
                finish();
            }));
            MessageManager.getInstance().register(this);
            // Listens for cancelCall messages while ringing. The sender uid is compared as a
            // string, so a cancel for uid 1001 closes only the page ringing for "1001"; cancels
            // for other calls are ignored.
            MessageManager.getInstance().addListener(new MessageListener<OnRefuseCallResult>(OnRefuseCallResult.class) {
                @Override
                public void onMessageReceive(MessageInfo info, OnRefuseCallResult result) {
                    if (result.data != null && uid.equals(String.valueOf(result.data.uid))) {
                        onMainEvent(new MinimizeCallEvent());
                    }
                }
            }, "cancelCall", this);
            // Subscribes onMainEvent only in ringing mode, which matches the unregister in
            // onDestroy.
            EventBus.getDefault().register(this);
        }
        setContentView(root);
    }

    /** The call rings no more (its caller canceled it, or the server has no call waiting): the ringing page closes. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(MinimizeCallEvent event) {
        // Disabling answer first keeps a tap made during finishing from answering. The button
        // exists only on the ringing page, the only one that subscribes to or calls this.
        findViewById(R.id.call_answer).setEnabled(false);
        finish();
    }

    /** The local camera view and the remote renderer, taken back from wherever they are shown. */
    private View videoLayout(ChatCallManger callManager) {
        FrameLayout layout = new FrameLayout(this);
        // The renderer and camera view are created once and kept on the manager, so a later
        // connected page or the floating window reuses the same instances.
        if (callManager.renderer == null) {
            callManager.renderer = new RTCRenderer(this);
        }
        if (callManager.videoView == null) {
            callManager.videoView = new TXCloudVideoView(this);
        }
        // A View can have only one parent, so each one is detached from where it was shown;
        // otherwise addView would throw.
        for (View v : new View[]{callManager.renderer.get(), callManager.videoView}) {
            if (v.getParent() != null) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
        }
        layout.addView(callManager.renderer.get());
        // The camera view is added second, so it sits on top of the renderer at a fixed 240 by 320
        // pixels.
        layout.addView(callManager.videoView, new FrameLayout.LayoutParams(240, 320));
        callManager.renderer.onResume();
        return layout;
    }

    private Button button(int id, int text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    @Override
    protected void onDestroy() {
        nameRequest.dispose();
        // Only ringing mode registered these listeners and set answering, so a connected page
        // leaves the call state as it is.
        if (!connected) {
            ChatCallManger.getInstance().setAnswering(false);
            MessageManager.getInstance().unregister(this);
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Lets code that holds this as a CloseableActivity finish the page.
     */
    @Override
    public void close() {
        finish();
    }
}
