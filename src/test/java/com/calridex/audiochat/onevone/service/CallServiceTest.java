package com.calridex.audiochat.onevone.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.common.Consts;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.prefs.UserPrefs;
import com.gj.rong.activity.RongConversationActivity;
import com.lormedex.calridex.event.CallJumpEvent;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.trtc.TRTCCloud;
import com.zenlemex.chatapp.activity.ChatMainActivity;
import org.greenrobot.eventbus.EventBus;
import java.util.List;
import apiserver.ApiServer;
import apiserver.LocalApiServer;
import app.framework.http.request.BaseRequest;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import lib.base.core.network.ApiServiceProvider;
import me.drakeet.multitype.MultiTypeAdapter;
import com.calridex.audiochat.R;
import com.calridex.audiochat.onevone.activity.ChatCallActivity;
import com.calridex.audiochat.onevone.common.ChatCallManger;
import com.calridex.audiochat.onevone.view.VoiceFloatingView;
import com.zenlemex.chatapp.activity.ChatWelcomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import tv.zenlemex.core.message.GJMessageHelper;

@RunWith(RobolectricTestRunner.class)
public class CallServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<CallService> service;

    /** CallService as the call manager's init starts it. */
    private void startService() {
        ChatCallManger.getInstance().init();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CallService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(CallService.class, started).create().startCommand(0, 1);
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    private void socket(String json) {
        assertTrue(GJMessageHelper.getInstance().dispatch(json));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void requestCallOpensTheRingingScreenInFrontAndNotifiesInBackgroundUntilCancelCall() {
        startService();
        ActivityController<ChatWelcomeActivity> front = Robolectric.buildActivity(ChatWelcomeActivity.class).setup();

        socket("{\"cmd\":\"requestCall\",\"data\":{\"uid\":7,\"type\":1,\"rtcType\":1,\"logId\":30}}");
        Intent ringing = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatCallActivity.class.getName(), ringing.getComponent().getClassName());
        assertEquals("7", ringing.getStringExtra(ChatCallActivity.EXTRA_UID));
        assertFalse(ringing.getBooleanExtra(ChatCallActivity.EXTRA_IS_VIDEO, true));
        assertEquals(30, ChatCallManger.getInstance().logId);

        // A request without data only records the time.
        socket("{\"cmd\":\"requestCall\"}");
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        front.pause().stop();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        socket("{\"cmd\":\"requestCall\",\"data\":{\"uid\":8,\"type\":0,\"rtcType\":1,\"nickname\":\"Ann\"}}");
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        assertEquals(1, shadowOf(nm).size());
        assertEquals("Ann", shadowOf(nm).getAllNotifications().get(0).extras.getString("android.title"));

        socket("{\"cmd\":\"cancelCall\",\"data\":{\"uid\":8,\"type\":0}}");
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void minimizedCallFloatsWithItsTimeReturnsOnTapAndEndsInTheWindow() throws Exception {
        startService();
        ActivityController<ChatCallActivity> call = Robolectric.buildActivity(ChatCallActivity.class,
                new Intent(app, ChatCallActivity.class).putExtra(ChatCallActivity.EXTRA_CONNECTED, true)
                        .putExtra(ChatCallActivity.EXTRA_UID, "9").putExtra(ChatCallActivity.EXTRA_IS_VIDEO, true)
                        .putExtra(ChatCallActivity.EXTRA_LOG_ID, 5).putExtra(ChatCallActivity.EXTRA_DURATION, 60L)).setup();

        call.get().findViewById(R.id.call_minimize).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(call.get().isFinishing());
        // The camera view moved into the floating window.
        View camera = ChatCallManger.getInstance().videoView;
        VoiceFloatingView floating = (VoiceFloatingView) camera.getParent().getParent().getParent();
        assertTrue(floating.isAttachedToWindow());
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        TextView time = floating.findViewById(R.id.call_time);
        assertEquals("01:02", time.getText().toString());

        floating.performClick();
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatCallActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("9", back.getStringExtra(ChatCallActivity.EXTRA_UID));
        assertEquals(View.GONE, floating.getVisibility());

        ActivityController<ChatCallActivity> again = Robolectric.buildActivity(ChatCallActivity.class, back).setup();
        again.get().findViewById(R.id.call_hang_up).performClick();
        assertEquals(app.getString(R.string.call_ended), time.getText().toString());
        assertFalse(ChatCallManger.getInstance().isInCall());
        Thread.sleep(2300);
        ShadowLooper.idleMainLooper();
        assertFalse(floating.isAttachedToWindow());
    }
    @Test
    public void theRingingScreenAnswersIntoTheCallRoomAndHangsUpOrDeclines() {
        UserInfoConfig.getInstance().id = "10001";
        startService();
        Robolectric.buildActivity(ChatWelcomeActivity.class).setup();
        TRTCCloud trtc = TRTCCloud.sharedInstance(app);

        socket("{\"cmd\":\"requestCall\",\"data\":{\"uid\":7,\"type\":1,\"rtcType\":1,\"logId\":31}}");
        ActivityController<ChatCallActivity> ringing = Robolectric.buildActivity(ChatCallActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        ringing.get().findViewById(R.id.call_answer).performClick();
        assertTrue(ringing.get().isFinishing());
        assertEquals(31, trtc.getRoomParams().roomId);
        assertTrue(trtc.isLocalAudioStarted());
        Intent connected = shadowOf(app).getNextStartedActivity();
        assertTrue(connected.getBooleanExtra(ChatCallActivity.EXTRA_CONNECTED, false));
        ringing.destroy();
        ActivityController<ChatCallActivity> call = Robolectric.buildActivity(ChatCallActivity.class, connected).setup();
        assertTrue(ChatCallManger.getInstance().isInCall());
        call.get().findViewById(R.id.call_hang_up).performClick();
        assertFalse(trtc.isInRoom());
        assertFalse(ChatCallManger.getInstance().isInCall());
        call.destroy();

        socket("{\"cmd\":\"requestCall\",\"data\":{\"uid\":8,\"type\":1,\"rtcType\":1,\"logId\":32}}");
        ringing = Robolectric.buildActivity(ChatCallActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        assertTrue(ChatCallManger.getInstance().isAnswering());
        ringing.get().findViewById(R.id.call_decline).performClick();
        assertTrue(ringing.get().isFinishing());
        ringing.destroy();
        assertFalse(ChatCallManger.getInstance().isAnswering());
        assertFalse(trtc.isInRoom());
    }

    @Test
    public void aCanceledCallIsKeptInTheCallersChatThatTheJumpOpens() throws Exception {
        ApiServer server = LocalApiServer.start();
        RxJavaPlugins.setComputationSchedulerHandler(s -> new TestScheduler()); // the start-up popups wait
        BaseRequest login = new BaseRequest();
        login.url = Consts.BASE_URL_SERVER + "/user/login?username=13800000001&password=secret1";
        ApiServiceProvider.getInstance().post(login).blockingFirst();
        UserInfoConfig.getInstance().id = "10001";
        UserPrefs.getInstance().setLogged(true);
        ActivityController<ChatMainActivity> main = Robolectric.buildActivity(ChatMainActivity.class).setup();
        Intent started;
        while (!(started = shadowOf(app).getNextStartedService()).getComponent().getClassName().equals(CallService.class.getName())) {
        }
        service = Robolectric.buildService(CallService.class, started).create().startCommand(0, 1);
        LocalApiServer.await(() -> "10001".equals(V2TIMManager.getInstance().getLoginUser()));
        try {
            // The caller gives up while the app is in the background.
            main.pause().stop();
            socket("{\"cmd\":\"cancelCall\",\"data\":{\"uid\":9,\"type\":1}}");
            main.start().resume();

            EventBus.getDefault().post(new CallJumpEvent(true, "9", "", 1));
            Intent chat = shadowOf(app).getNextStartedActivity();
            assertEquals(RongConversationActivity.class.getName(), chat.getComponent().getClassName());
            assertEquals("9", chat.getStringExtra(RongConversationActivity.EXTRA_UID));
            RongConversationActivity page = Robolectric.buildActivity(RongConversationActivity.class, chat).setup().get();
            List<?> lines = ((MultiTypeAdapter) ((RecyclerView) page.findViewById(com.gj.rong.R.id.rvMessages)).getAdapter()).getItems();
            assertEquals(app.getString(R.string.call_canceled_voice), RongConversationActivity.describe(page, lines.get(lines.size() - 1)));
        } finally {
            main.pause().stop().destroy();
            server.stop();
            RxJavaPlugins.reset();
        }
    }
}
