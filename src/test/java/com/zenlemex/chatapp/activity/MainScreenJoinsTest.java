/*
 * Robolectric tests that run the main activity against a LocalApiServer and follow what a
 * signed-in user meets. They cover a guest signing in from the Messages tab and the badge, list
 * and Me header that follow, the startup popup queue driven through a TestScheduler, the config
 * sync that reports the device and keeps the moments tab for the next start, and entering voice
 * rooms. setUp resets process-wide singletons and preferences so each test starts from the same
 * config. tearDown destroys any main controller still held, restores the RxJava schedulers, leaves
 * the voice room and stops the server. The start, tick, signIn and bobSays helpers carry the
 * shared steps.
 */
package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calridex.audiochat.onevone.viewmodel.TrtcVoiceRoom;
import com.chunlian.jiaoyou.R;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.common.ShowAutoSayHiDialogEvent;
import com.gj.basemodule.common.ShowMakeMoneyDialogEvent;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.HttpClientManager;
import com.gj.basemodule.prefs.UserPrefs;
import com.gj.basemodule.ui.SingleTabWidget;
import com.gj.basemodule.utils.Utils;
import com.gj.rong.room.RoomChatActivity;
import com.gj.rong.room.RoomMessageManager;
import com.tencent.imsdk.v2.V2TIMManager;
import com.zenlemex.chatapp.event.EnterLiveRoomEvent;
import com.zenlemex.login.activitys.LoginActivity;
import com.zenlemex.login.http.ChatAppConfigDataHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.zenlemex.chatapp.dynamic.fragment.HomeDynamicFragment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import apiserver.ApiServer;
import apiserver.LocalApiServer;
import app.framework.http.request.BaseRequest;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import lib.base.core.network.ApiServiceProvider;
import sdk.im.base.event.IMUnreadCountEvent;
import tv.zenlemex.core.util.SpUtils;

/** The main screen as a user reaches it: sign-in, the startup popups, the device report, rooms. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJoinsTest {
    /**
     * Becomes RxJava's computation scheduler only once a test installs it, so popup timers then
     * move only when tick advances it.
     */
    private final TestScheduler timers = new TestScheduler();
    private ApiServer server;
    private ActivityController<ChatMainActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = LocalApiServer.start();
        AppConfig.getInstance().checkMode = 0;
        AppConfig.getInstance().showDynamic = 1;
        AppConfig.getInstance().currentLevelConfigVersion = "0";
        UserPrefs.getInstance().pendingSync = false;
        // Singletons and preferences outlive each test, so they are reset here. The teen-mode
        // dialog is stored as already shown, the config helper instance is cleared, and the sticky
        // unread event is removed so that waits on it see only this run's value.
        SpUtils.INSTANCE.put("hasShowTeenModeDialog", true);
        ChatAppConfigDataHelper.Companion.setINSTANCE(null);
        EventBus.getDefault().removeStickyEvent(IMUnreadCountEvent.class);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Undoes any scheduler hook, then leaves the voice room through its static instance, which
        // outlives the room activity.
        RxJavaPlugins.reset();
        TrtcVoiceRoom.instance.leaveRoom();
        server.stop();
    }

    /** Starts the main screen and lets its delayed startup work (the config sync at 0.5 s) run. */
    private ChatMainActivity start(Intent intent) {
        // start overwrites controller, so a test that starts twice must destroy the first main
        // itself.
        controller = Robolectric.buildActivity(ChatMainActivity.class, intent).setup();
        // 600 ms of looper time covers the 0.5 s delay with 100 ms to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return controller.get();
    }

    private View showMeTab(ChatMainActivity main) {
        ((SingleTabWidget) main.findViewById(R.id.main_tabs)).setCurrentTab(ChatMainActivity.meTab);
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag("MainFragment_" + ChatMainActivity.meTab).requireView();
    }

    private void signIn(String username, String password) throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = Consts.BASE_URL_SERVER + "/user/login?username=" + username + "&password=" + password;
        ApiServiceProvider.getInstance().post(request).blockingFirst();
        UserPrefs.getInstance().setLogged(true);
    }

    /** Lets the popup queue's timers run up to ms, one step at a time. */
    private void tick(long ms) {
        // Steps in 500 ms slices and idles the looper before and after each advance, so work the
        // scheduler hands to the main thread runs between steps. A value that is not a multiple of
        // 500 rounds up: 1200 gives three steps, 1500 ms in all.
        for (long t = 0; t < ms; t += 500) {
            shadowOf(Looper.getMainLooper()).idle();
            timers.advanceTimeBy(500, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Bob sends a text to Alice from his own session, through the server's message path. */
    private void bobSays(String text) throws Exception {
        // LocalApiServer.as sends the request under the second account's session, and the check
        // requires code 0 in the JSON reply. The text goes into the query unencoded.
        assertTrue(LocalApiServer.as("13800000002", "secret2", "/mf/business/sendMsg?toUid=10001&type=1&txtMsg=" + text).contains("\"code\":0"));
    }

    @Test
    public void aGuestSignsInFromMessagesAndTheAppJoinsWithoutRestart() throws Exception {
        UserPrefs.getInstance().setLogged(false);
        UserInfoConfig.update(new UserInfoConfig());
        // Clearing the logged flag, the stored user and the IM login makes the main screen start
        // as a guest.
        V2TIMManager.getInstance().logout(null);
        ChatMainActivity guestMain = start(new Intent(RuntimeEnvironment.getApplication(), ChatMainActivity.class));
        ((SingleTabWidget) guestMain.findViewById(R.id.main_tabs)).setCurrentTab(ChatMainActivity.messageTab);
        // Choosing Messages as a guest starts the login page, which is built from that intent.
        Intent toLogin = shadowOf(guestMain).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(com.gj.basemodule.R.id.login_phone)).setText("13800000001");
        ((EditText) login.findViewById(com.gj.basemodule.R.id.login_password)).setText("secret1");
        login.findViewById(com.gj.basemodule.R.id.login_submit).performClick();
        // Login finishes only after the server replies, so the test waits on isFinishing.
        LocalApiServer.await(login::isFinishing);

        // The app is told (type 1: IM signs in at once) and the main screen starts afresh.
        assertEquals("10001", V2TIMManager.getInstance().getLoginUser());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i ->
                "login_status_change_action".equals(i.getAction()) && i.getIntExtra("login_status_type", 0) == 1));
        Intent fresh = shadowOf(login).getNextStartedActivity();
        assertEquals(ChatMainActivity.class.getName(), fresh.getComponent().getClassName());
        // The fresh main intent clears the task, so the guest main screen is not kept under it.
        assertTrue((fresh.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The app's own HTTP setup keeps the session.
        assertNotNull(HttpClientManager.getInstance().getCookieValue(HttpClientManager.CookieKeys.SESSION_ID_COOKIE));
        // The guest main is destroyed by hand because the next start replaces controller, and
        // tearDown sees only the last one.
        controller.pause().stop().destroy();
        ChatMainActivity main = start(fresh);

        // Bob's two messages become the Messages badge.
        LocalApiServer.await(() -> EventBus.getDefault().getStickyEvent(IMUnreadCountEvent.class) != null);
        // Counts are taken relative to the value before sending, so unread messages already on the
        // server do not matter: two texts raise it by 2, and the gift adds 1 more.
        int before = EventBus.getDefault().getStickyEvent(IMUnreadCountEvent.class).count;
        bobSays("hi");
        bobSays("there");
        SingleTabWidget tabs = main.findViewById(R.id.main_tabs);
        TextView badge = tabs.getChildAt(ChatMainActivity.messageTab).findViewById(R.id.pop_number);
        LocalApiServer.await(() -> String.valueOf(before + 2).equals(badge.getText().toString()));
        assertEquals(String.valueOf(before + 2), badge.getText().toString());

        // Carol, who never wrote to Alice, sends her a rose: the badge counts it and the Messages list shows it.
        assertTrue(LocalApiServer.as("13800000003", "secret3", "/mf/business/sendGift?toUid=10001&giftId=1&giftNum=1").contains("\"code\":0"));
        tabs.setCurrentTab(ChatMainActivity.messageTab);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.getSupportFragmentManager().findFragmentByTag("MainFragment_" + ChatMainActivity.messageTab)
                .requireView().findViewById(R.id.recyclerView);
        // The wait needs the badge at before + 3, two conversations, and the gifting account's row
        // on top.
        LocalApiServer.await(() -> String.valueOf(before + 3).equals(badge.getText().toString()) && list.getChildCount() == 2
                && "Carol".equals(((TextView) list.getChildAt(0).findViewById(R.id.tvNickname)).getText().toString()));
        assertEquals("Carol", ((TextView) list.getChildAt(0).findViewById(R.id.tvNickname)).getText().toString());
        int listed = 0;
        // The badge must equal the sum of both rows' unread counts; rows showing 1 and 2 would
        // require a badge of 3.
        for (int i = 0; i < 2; i++) listed += Integer.parseInt(((TextView) list.getChildAt(i).findViewById(R.id.tvUnread)).getText().toString());
        assertEquals(String.valueOf(listed), badge.getText().toString());

        // The Me tab shows Alice's header, with her level icons from the level config.
        View me = showMeTab(main);
        // Waits until the wealth level URL is non-empty, which shows the level config has been
        // read, before checking the header views.
        LocalApiServer.await(() -> "Alice".equals(((TextView) me.findViewById(R.id.tv_nickname)).getText().toString())
                && !Utils.getWealthLevelUrl(UserInfoConfig.getInstance().wealthLevel).isEmpty());
        assertEquals(View.VISIBLE, me.findViewById(R.id.rl_header).getVisibility());
        assertEquals(View.VISIBLE, me.findViewById(R.id.tvLevel).getVisibility());
        assertTrue(Utils.getWealthLevelUrl(UserInfoConfig.getInstance().wealthLevel).endsWith("/level/u3.png"));
        assertNull(main.getSupportActionBar());
    }

    @Test
    public void theHeartRecommendationTheMakeMoneyPageAndTheAutoGreetingKeepThePopupQueueMoving() throws Exception {
        signIn("13800000001", "secret1");
        // From here on, RxJava computation timers run on timers, so popups scheduled after start
        // appear only when tick advances it.
        RxJavaPlugins.setComputationSchedulerHandler(s -> timers);
        ChatMainActivity main = start(new Intent(RuntimeEnvironment.getApplication(), ChatMainActivity.class));
        // Waits for the user id to load before the clock is moved.
        LocalApiServer.await(() -> "10001".equals(UserInfoConfig.getInstance().id));

        // At 3 s the heart recommendation shows the stand-in's users for Alice: Bob.
        tick(3000);
        LocalApiServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog heart = ShadowDialog.getLatestDialog();
        assertEquals("Bob", ((TextView) heart.findViewById(com.gj.basemodule.R.id.notice_message)).getText().toString());
        heart.findViewById(com.gj.basemodule.R.id.notice_cancel).performClick();
        // Cancelling the heart dialog and ticking lets the queue move to its next entry.
        tick(500);

        // The make-money page opens for its request code; coming back moves the queue on.
        EventBus.getDefault().post(new ShowMakeMoneyDialogEvent());
        ShadowActivity.IntentForResult page = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(UrlActivity.class.getName(), page.intent.getComponent().getClassName());
        assertEquals(ChatMainActivity.REQUEST_CODE_MAKE_MONEY, page.requestCode);
        // Sending RESULT_OK back with no data for the make-money request is what lets the queue go
        // on.
        shadowOf(main).receiveResult(page.intent, Activity.RESULT_OK, null);
        tick(1000);

        // The auto say-hi popup shows Alice's greeting from the server.
        EventBus.getDefault().post(new ShowAutoSayHiDialogEvent());
        // Compares by identity until some dialog other than the heart dialog is the latest.
        LocalApiServer.await(() -> ShadowDialog.getLatestDialog() != heart);
        Dialog greeting = ShadowDialog.getLatestDialog();
        assertEquals("Hi, I'm Alice. Nice to meet you!", ((TextView) greeting.findViewById(com.gj.basemodule.R.id.notice_message)).getText().toString());

        // Long after start, tapping Messages queues the fraud warning, which shows once the greeting closes.
        tick(5000);
        ((SingleTabWidget) main.findViewById(R.id.main_tabs)).setCurrentTab(ChatMainActivity.messageTab);
        shadowOf(Looper.getMainLooper()).idle();
        // With the greeting still open, choosing Messages must not replace it, so the latest
        // dialog is still the greeting.
        assertEquals(greeting, ShadowDialog.getLatestDialog());
        greeting.findViewById(com.gj.basemodule.R.id.notice_confirm).performClick();
        tick(500);
        // After the greeting is confirmed and the clock ticks 500 ms, the warning dialog is the
        // latest, recognised by its btnMore view.
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertNotNull(warning.findViewById(R.id.btnMore));
    }

    @Test
    public void theConfigSyncReportsTheDeviceAndKeepsTheMomentsTab() throws Exception {
        signIn("13800000001", "secret1");
        // showDynamic starts at 0, so a later true from showDynamicModel shows that the sync
        // changed it.
        AppConfig.getInstance().showDynamic = 0;
        start(new Intent(RuntimeEnvironment.getApplication(), ChatMainActivity.class));
        LocalApiServer.await(() -> server.lastCookieHeader("/app/reportDeviceId") != null && AppConfig.getInstance().showDynamicModel());
        // The device report must carry the session cookie, found by the PHPSESSID name in the
        // recorded Cookie header.
        assertTrue(server.lastCookieHeader("/app/reportDeviceId").contains("PHPSESSID="));
        assertTrue(AppConfig.getInstance().showDynamicModel());

        // The next start (a new process: the config is read back) has the Moments tab.
        controller.pause().stop().destroy();
        Field config = AppConfig.class.getDeclaredField("instance");
        config.setAccessible(true);
        // Setting the private static instance to null through reflection forces AppConfig to be
        // built again, so the moments tab must come from what the sync stored.
        config.set(null, null);
        ChatMainActivity next = start(new Intent(RuntimeEnvironment.getApplication(), ChatMainActivity.class));
        ((SingleTabWidget) next.findViewById(R.id.main_tabs)).setCurrentTab(ChatMainActivity.dynamicTab);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(next.getSupportFragmentManager().findFragmentByTag("MainFragment_" + ChatMainActivity.dynamicTab) instanceof HomeDynamicFragment);
    }

    @Test
    public void theOwnerMayCloseHerRoomAndBobsStartLiveOpensHis() throws Exception {
        // The record-audio permission is granted before any room starts, so the room finds it
        // already in place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        signIn("13800000001", "secret1");
        ChatMainActivity main = start(new Intent(RuntimeEnvironment.getApplication(), ChatMainActivity.class));
        // Waits for the loaded fid, which the room event then uses as the room id.
        LocalApiServer.await(() -> "2001".equals(UserInfoConfig.getInstance().fid));
        EventBus.getDefault().post(new EnterLiveRoomEvent("2001"));
        ActivityController<RoomChatActivity> room = Robolectric.buildActivity(RoomChatActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // The close button, visible only once the room data is in, is what the owner's check
        // reads.
        LocalApiServer.await(() -> room.get().findViewById(R.id.ivClose) != null && room.get().findViewById(R.id.ivClose).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, room.get().findViewById(R.id.ivClose).getVisibility());
        // Bob's rose to the room reaches it but not Alice's Messages badge: a room keeps no unread count.
        LocalApiServer.await(() -> EventBus.getDefault().getStickyEvent(IMUnreadCountEvent.class) != null);
        int unread = EventBus.getDefault().getStickyEvent(IMUnreadCountEvent.class).count;
        RecyclerView.Adapter<?> rows = ((RecyclerView) room.get().findViewById(R.id.room_msg_list)).getAdapter();
        // The unread count and the room's row count are read before the room gift; afterwards the
        // rows must grow by exactly one while the sticky unread count stays the same.
        int shown = rows.getItemCount();
        assertTrue(LocalApiServer.as("13800000002", "secret2", "/mf/chatRoom/sendGift?roomId=2001&toUid=10001&giftId=1&giftNum=1").contains("\"code\":0"));
        LocalApiServer.await(() -> rows.getItemCount() == shown + 1);
        assertEquals(unread, EventBus.getDefault().getStickyEvent(IMUnreadCountEvent.class).count);
        room.pause().stop().destroy();
        controller.pause().stop().destroy();
        // Setting controller to null keeps tearDown from destroying the already destroyed main a
        // second time.
        controller = null;

        // Bob (male) signs in; the Me tab's Start live opens his own room on the server.
        signIn("13800000002", "secret2");
        // This start puts the new main into controller, so tearDown destroys it.
        main = start(new Intent(RuntimeEnvironment.getApplication(), ChatMainActivity.class));
        LocalApiServer.await(() -> "10002".equals(UserInfoConfig.getInstance().id));
        View me = showMeTab(main);
        LocalApiServer.await(() -> me.findViewById(R.id.rlStartLive).getVisibility() == View.VISIBLE);
        me.findViewById(R.id.rlStartLive).performClick();
        Intent bobsRoom = shadowOf(main).getNextStartedActivity();
        // Start live passes the account's own uid as the room id.
        assertEquals("10002", bobsRoom.getStringExtra(RoomChatActivity.EXTRA_ROOM_ID));
        ActivityController<RoomChatActivity> his = Robolectric.buildActivity(RoomChatActivity.class, bobsRoom).setup();
        // RoomMessageManager is a singleton, so the wait first checks that its room data belongs
        // to this room before asking about ownership.
        LocalApiServer.await(() -> RoomMessageManager.getInstance().getRoomData() != null
                && "10002".equals(RoomMessageManager.getInstance().getRoomData().roomId));
        assertTrue(RoomMessageManager.getInstance().isOwnerOfRoom("10002"));
        his.pause().stop().destroy();
    }
}
