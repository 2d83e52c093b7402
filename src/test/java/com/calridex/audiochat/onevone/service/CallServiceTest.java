/*
 * Robolectric tests of the one-to-one call flow through CallService, ChatCallManger and
 * ChatCallActivity. The first test needs no server: it feeds socket messages straight to
 * GJMessageHelper and builds call pages from extras. The others start a LocalApiServer, sign the
 * first user in through the app's own client and open the main screen, which starts CallService
 * and the socket. Other users then act over HTTP through LocalApiServer.as while the test polls
 * the main looper with await. The service and server fields are shared with tearDown, so every
 * test must start a service.
 */
package com.calridex.audiochat.onevone.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.common.Consts;
import com.gj.basemodule.ui.SingleTabWidget;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.prefs.UserPrefs;
import com.gj.rong.activity.RongConversationActivity;
import com.google.gson.JsonParser;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.trtc.TRTCCloud;
import com.zenlemex.chatapp.activity.CallLogActivity;
import com.zenlemex.chatapp.activity.ChatMainActivity;
import java.util.List;
import java.util.concurrent.TimeUnit;
import apiserver.ApiServer;
import apiserver.LocalApiServer;
import app.framework.http.request.BaseRequest;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import lib.base.core.network.ApiServiceProvider;
import me.drakeet.multitype.MultiTypeAdapter;
import tv.zenlemex.core.message.GJMessageHelper;
import com.calridex.audiochat.R;
import com.calridex.audiochat.onevone.activity.ChatCallActivity;
import com.calridex.audiochat.onevone.common.ChatCallManger;
import com.calridex.audiochat.onevone.view.VoiceFloatingView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CallServiceTest {
    /**
     * shadowOf(app) exposes queues of the services and activities the app started; the tests pop
     * them in order to build each next component.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by startService or aliceOnTheMainScreen and replaced in the restart test; tearDown
     * destroys whichever is current.
     */
    private ServiceController<CallService> service;
    /**
     * Stays null in the server-less test, which is why tearDown checks it before stopping the
     * server and resetting RxJava hooks.
     */
    private ApiServer server;

    /** CallService as the call manager's init starts it. */
    private void startService() {
        // init is what starts the service, so the intent is taken from the started-services queue
        // and its class checked instead of being built here.
        ChatCallManger.getInstance().init();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CallService.class.getName(), started.getComponent().getClassName());
        // startCommand(0, 1) delivers the start intent with no flags and start id 1, after create,
        // as the system would.
        service = Robolectric.buildService(CallService.class, started).create().startCommand(0, 1);
    }

    @After
    public void tearDown() {
        service.destroy();
        if (server != null) {
            server.stop();
            // Removes the TestScheduler hook aliceOnTheMainScreen installs, so later tests get
            // real computation schedulers.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void minimizedCallFloatsWithItsTimeReturnsOnTapAndEndsInTheWindow() throws Exception {
        startService();
        // Call messages without data are let go.
        GJMessageHelper.getInstance().dispatch("{\"cmd\":\"requestCall\"}");
        GJMessageHelper.getInstance().dispatch("{\"cmd\":\"onCallResume\"}");
        // Runs the main-thread work the two dispatches queued before any call page exists.
        ShadowLooper.idleMainLooper();
        // An already connected video call with peer uid 9, log id 5 and 60 s elapsed; the 60 is
        // the base of the 01:02 check below.
        ActivityController<ChatCallActivity> call = Robolectric.buildActivity(ChatCallActivity.class,
                new Intent(app, ChatCallActivity.class).putExtra(ChatCallActivity.EXTRA_CONNECTED, true)
                        .putExtra(ChatCallActivity.EXTRA_UID, "9").putExtra(ChatCallActivity.EXTRA_IS_VIDEO, true)
                        .putExtra(ChatCallActivity.EXTRA_LOG_ID, 5).putExtra(ChatCallActivity.EXTRA_DURATION, 60L)).setup();

        // Minimizing finishes the page and moves the manager's camera view into the floating
        // window.
        call.get().findViewById(R.id.call_minimize).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(call.get().isFinishing());
        // The camera view moved into the floating window.
        View camera = ChatCallManger.getInstance().videoView;
        // Three parents up from the camera view is the floating view, so this cast depends on that
        // layout nesting.
        VoiceFloatingView floating = (VoiceFloatingView) camera.getParent().getParent().getParent();
        assertTrue(floating.isAttachedToWindow());
        // Advancing the looper clock by 2 s ticks the timer from 60 s to 62 s, shown as mm:ss
        // 01:02.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        TextView time = floating.findViewById(R.id.call_time);
        assertEquals("01:02", time.getText().toString());

        // The tap reopens the call page for the same peer and only hides the window, so its time
        // view can still be read below.
        floating.performClick();
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatCallActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("9", back.getStringExtra(ChatCallActivity.EXTRA_UID));
        assertEquals(View.GONE, floating.getVisibility());

        // Hanging up on the reopened page writes call_ended into the floating window's time view
        // and leaves the manager out of call.
        ActivityController<ChatCallActivity> again = Robolectric.buildActivity(ChatCallActivity.class, back).setup();
        again.get().findViewById(R.id.call_hang_up).performClick();
        assertEquals(app.getString(R.string.call_ended), time.getText().toString());
        assertFalse(ChatCallManger.getInstance().isInCall());
        // The window detaches only after a delay, so it is checked after a real sleep and a looper
        // idle.
        Thread.sleep(2300);
        ShadowLooper.idleMainLooper();
        assertFalse(floating.isAttachedToWindow());
    }
    /** Alice signed in, her main screen started from the launcher (its socket opens) and CallService as it starts it. */
    private ActivityController<ChatMainActivity> aliceOnTheMainScreen() throws Exception {
        server = LocalApiServer.start();
        // The TestScheduler's clock is never advanced, so every timer on the computation scheduler
        // stays pending for the whole test.
        RxJavaPlugins.setComputationSchedulerHandler(s -> new TestScheduler()); // the start-up popups wait
        BaseRequest login = new BaseRequest();
        login.url = Consts.BASE_URL_SERVER + "/user/login?username=13800000001&password=secret1";
        // Logging in through ApiServiceProvider puts the session cookie into the app's own client;
        // blockingFirst waits for the reply on this thread.
        ApiServiceProvider.getInstance().post(login).blockingFirst();
        // The id and logged flag are set by hand so the main screen acts as user 10001, the id
        // socketOpen checks.
        UserInfoConfig.getInstance().id = "10001";
        UserPrefs.getInstance().setLogged(true);
        ActivityController<ChatMainActivity> main = Robolectric.buildActivity(ChatMainActivity.class).setup();
        Intent started;
        // The loop condition does the work: each pass pops one started service, skipping others,
        // until CallService's intent comes up.
        while (!(started = shadowOf(app).getNextStartedService()).getComponent().getClassName().equals(CallService.class.getName())) {
        }
        service = Robolectric.buildService(CallService.class, started).create().startCommand(0, 1);
        // await gives up silently after 10 s, so the assert below is what fails when the socket
        // never opens.
        LocalApiServer.await(() -> server.socketOpen("10001"));
        assertTrue(server.socketOpen("10001"));
        return main;
    }

    /** The next activity started, once one is. */
    private Intent nextStarted() throws InterruptedException {
        // Polls until an activity is queued, then pops it.
        LocalApiServer.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /** username's app calls Alice (voice); returns the call's logId. */
    private static int call(String username, String password) throws Exception {
        // The requestCall reply carries the call's logId under data; the tests use it as the TRTC
        // room id and with server.callState.
        String call = LocalApiServer.as(username, password, "/mf/call/requestCall?toUid=10001&type=1");
        return JsonParser.parseString(call).getAsJsonObject().getAsJsonObject("data").get("logId").getAsInt();
    }

    private ActivityController<ChatCallActivity> nextCallPage() throws InterruptedException {
        return Robolectric.buildActivity(ChatCallActivity.class, nextStarted()).setup();
    }

    @Test
    public void bobsCallRingsWithHisNameCarolsIsRefusedBusyTheAnswerEntersBobsRoomARestartResumesItInTheRoomAndBobsHangUpEndsIt() throws Exception {
        ActivityController<ChatMainActivity> main = aliceOnTheMainScreen();
        // sharedInstance hands back the TRTC object the app uses, so its room and audio state show
        // what the call page did.
        TRTCCloud trtc = TRTCCloud.sharedInstance(app);
        // Microphone permission is granted before the answer, ahead of the isLocalAudioStarted
        // check.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        try {
            int logId = call("13800000002", "secret2");
            ActivityController<ChatCallActivity> ringing = nextCallPage();
            TextView info = ringing.get().findViewById(R.id.call_info);
            // The caller's name appears only once loaded, so it is awaited before the exact
            // incoming-call text is compared.
            LocalApiServer.await(() -> info.getText().toString().contains("Bob"));
            assertEquals(app.getString(R.string.call_incoming, app.getString(R.string.call_voice), "Bob"), info.getText().toString());

            // A second caller while one call rings gets msg busy from the server.
            String busy = LocalApiServer.as("13800000003", "secret3", "/mf/call/requestCall?toUid=10001&type=1");
            assertEquals("busy", JsonParser.parseString(busy).getAsJsonObject().get("msg").getAsString());
            // The sleep and idle give any message from the refused call time to arrive; no new
            // page may start.
            Thread.sleep(300);
            ShadowLooper.idleMainLooper();
            assertNull(shadowOf(app).getNextStartedActivity());

            // Answering finishes the ringing page and starts a new one marked connected, which
            // becomes the talk page.
            ringing.get().findViewById(R.id.call_answer).performClick();
            assertTrue(ringing.get().isFinishing());
            Intent connected = shadowOf(app).getNextStartedActivity();
            assertTrue(connected.getBooleanExtra(ChatCallActivity.EXTRA_CONNECTED, false));
            ringing.pause().stop().destroy();
            ActivityController<ChatCallActivity> talk = Robolectric.buildActivity(ChatCallActivity.class, connected).setup();
            // The TRTC room id is the call's logId.
            assertEquals(logId, trtc.getRoomParams().roomId);
            assertTrue(trtc.isLocalAudioStarted());
            // The server must hold the call as answered before the relaunch below asks it for the
            // call.
            LocalApiServer.await(() -> "answered".equals(server.callState(logId)));

            // Alice's app restarts: the new process holds no call; the sticky service comes back, then the launcher.
            talk.pause().stop().destroy();
            main.pause().stop().destroy();
            service.destroy();
            // Singletons outlive destroyed components in one test process, so the manager's call
            // state and the TRTC room are cleared by hand to act like a fresh process.
            ChatCallManger.getInstance().releaseCall();
            ChatCallManger.getInstance().setCallActive(false);
            trtc.exitRoom();
            // Built with no intent, as the system restarts a sticky service.
            service = Robolectric.buildService(CallService.class).create().startCommand(0, 1);
            main = Robolectric.buildActivity(ChatMainActivity.class).setup();
            // The relaunched app's call page comes from the server's record: connected, peer
            // 10002, same logId.
            Intent resumed = nextStarted();
            assertTrue(resumed.getBooleanExtra(ChatCallActivity.EXTRA_CONNECTED, false));
            assertEquals("10002", resumed.getStringExtra(ChatCallActivity.EXTRA_UID));
            assertEquals(logId, resumed.getIntExtra(ChatCallActivity.EXTRA_LOG_ID, 0));
            talk = Robolectric.buildActivity(ChatCallActivity.class, resumed).setup();
            assertTrue(ChatCallManger.getInstance().isInCall());
            assertEquals(logId, trtc.getRoomParams().roomId);
            assertTrue(trtc.isLocalAudioStarted());

            // Bob hangs up: the call ends here too.
            LocalApiServer.as("13800000002", "secret2", "/mf/call/hangUp?logId=" + logId);
            ChatCallActivity resumedPage = talk.get();
            // The hang-up reaches the app over the socket, so the page's finishing is awaited
            // before the in-call, room and server checks.
            LocalApiServer.await(resumedPage::isFinishing);
            assertTrue(resumedPage.isFinishing());
            assertFalse(ChatCallManger.getInstance().isInCall());
            assertFalse(trtc.isInRoom());
            assertEquals("ended", server.callState(logId));
            talk.pause().stop().destroy();
        } finally {
            // main now holds the relaunched screen; the isDestroyed check skips a second destroy.
            if (!main.get().isDestroyed()) main.pause().stop().destroy();
        }
    }

    @Test
    public void endedCallsRingNoMoreACanceledOneClosesItsPageAndTheCallLogListsThemNewestFirst() throws Exception {
        ActivityController<ChatMainActivity> main = aliceOnTheMainScreen();
        try {
            int bob = call("13800000002", "secret2");
            ActivityController<ChatCallActivity> page = nextCallPage();
            page.get().findViewById(R.id.call_answer).performClick();
            page.pause().stop().destroy();
            ActivityController<ChatCallActivity> talk = Robolectric.buildActivity(ChatCallActivity.class, shadowOf(app).getNextStartedActivity()).setup();
            LocalApiServer.await(() -> "answered".equals(server.callState(bob)));
            // The real sleep keeps the answered call going past one second, which its log row
            // later shows as 00:01.
            Thread.sleep(1100);
            talk.get().findViewById(R.id.call_hang_up).performClick();
            talk.pause().stop().destroy();
            // Carol's call is declined: the page finishes, the manager stops answering and the
            // server records declined, while Bob's call is recorded ended.
            int carol = call("13800000003", "secret3");
            page = nextCallPage();
            page.get().findViewById(R.id.call_decline).performClick();
            assertTrue(page.get().isFinishing());
            page.pause().stop().destroy();
            assertFalse(ChatCallManger.getInstance().isAnswering());
            LocalApiServer.await(() -> "ended".equals(server.callState(bob)) && "declined".equals(server.callState(carol)));
            assertEquals("declined", server.callState(carol));

            // The main screen leaves and returns; with both calls over, no call page may start.
            main.pause().stop();
            main.start().resume();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // CallService asks for the waiting call
            Thread.sleep(500);
            ShadowLooper.idleMainLooper();
            assertNull(shadowOf(app).getNextStartedActivity());

            // A third call, canceled by its caller while ringing: the page closes on its own and
            // its answer button is disabled.
            call("13800000002", "secret2");
            ActivityController<ChatCallActivity> canceled = nextCallPage();
            LocalApiServer.as("13800000002", "secret2", "/mf/call/cancelCall?toUid=10001");
            LocalApiServer.await(() -> canceled.get().isFinishing());
            assertTrue(canceled.get().isFinishing());
            assertFalse(canceled.get().findViewById(R.id.call_answer).isEnabled());
            canceled.pause().stop().destroy();

            ((SingleTabWidget) main.get().findViewById(R.id.main_tabs)).setCurrentTab(ChatMainActivity.meTab);
            ShadowLooper.idleMainLooper();
            main.get().getSupportFragmentManager().findFragmentByTag("MainFragment_" + ChatMainActivity.meTab).requireView()
                    .findViewById(R.id.rlCallRecord).performClick();
            CallLogActivity log = Robolectric.buildActivity(CallLogActivity.class, nextStarted()).setup().get();
            MultiTypeAdapter adapter = (MultiTypeAdapter) ((RecyclerView) log.findViewById(R.id.rvCallLogs)).getAdapter();
            // Three finished calls give three rows, newest first: the canceled Bob call, Carol's
            // declined call, then Bob's answered call.
            LocalApiServer.await(() -> adapter.getItemCount() == 3);
            String[] rows = new String[3];
            for (int i = 0; i < 3; i++) {
                // Each row is bound into a fresh view holder, so its text is read without laying
                // out the list.
                RecyclerView.ViewHolder row = adapter.createViewHolder(log.findViewById(R.id.rvCallLogs), adapter.getItemViewType(i));
                adapter.bindViewHolder(row, i);
                rows[i] = ((TextView) row.itemView.findViewById(R.id.tvNickName)).getText() + " "
                        + ((TextView) row.itemView.findViewById(R.id.tvCallInfo)).getText();
            }
            String voice = app.getString(R.string.call_voice);
            // Only the name, call kind and mm:ss duration are compared; the text after the last
            // separator is not.
            assertTrue(rows[0], rows[0].startsWith("Bob " + voice + " · 00:00 · "));
            assertTrue(rows[1], rows[1].startsWith("Carol " + voice + " · 00:00 · "));
            assertTrue(rows[2], rows[2].startsWith("Bob " + voice + " · 00:01 · "));
        } finally {
            main.pause().stop().destroy();
        }
    }

    @Test
    public void aCallBobCancelsInTheBackgroundOpensHisChatEndingInTheRecordOnReturn() throws Exception {
        ActivityController<ChatMainActivity> main = aliceOnTheMainScreen();
        // The system lists the call service as running, as it does on a device.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, CallService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(running));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits until the IM SDK has logged in as 10001 before the call is made.
        LocalApiServer.await(() -> "10001".equals(V2TIMManager.getInstance().getLoginUser()));
        try {
            // With the main screen stopped the app is in the background; the incoming call shows
            // as one notification titled with the caller and starts no page.
            main.pause().stop();
            LocalApiServer.as("13800000002", "secret2", "/mf/call/requestCall?toUid=10001&type=1");
            LocalApiServer.await(() -> shadowOf(nm).size() == 1);
            assertEquals("Bob", shadowOf(nm).getAllNotifications().get(0).extras.getString("android.title"));
            assertNull(shadowOf(app).getNextStartedActivity());
            // The caller's cancel removes that notification.
            LocalApiServer.as("13800000002", "secret2", "/mf/call/cancelCall?toUid=10001");
            LocalApiServer.await(() -> shadowOf(nm).size() == 0);
            assertEquals(0, shadowOf(nm).size());

            main.start().resume();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // CallService asks for the waiting call
            // On return, the canceled call opens a chat with the caller, 10002, instead of a call
            // page.
            Intent chat = nextStarted();
            assertEquals(RongConversationActivity.class.getName(), chat.getComponent().getClassName());
            assertEquals("10002", chat.getStringExtra(RongConversationActivity.EXTRA_UID));
            ActivityController<RongConversationActivity> page = Robolectric.buildActivity(RongConversationActivity.class, chat).setup();
            List<?> lines = ((MultiTypeAdapter) ((RecyclerView) page.get().findViewById(com.gj.rong.R.id.rvMessages)).getAdapter()).getItems();
            // The chat's last line describes the canceled voice call.
            assertEquals(app.getString(R.string.call_canceled_voice), RongConversationActivity.describe(page.get(), lines.get(lines.size() - 1)));
            // The title becomes the caller's name only once loaded, hence the wait.
            LocalApiServer.await(() -> "Bob".contentEquals(page.get().getTitle()));
            assertEquals("Bob", page.get().getTitle().toString());
            page.pause().stop().destroy(); // its IM listener would mark later tests' messages read
        } finally {
            main.pause().stop().destroy();
        }
    }
}
