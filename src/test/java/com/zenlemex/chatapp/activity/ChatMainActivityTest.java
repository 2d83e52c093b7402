/*
 * Tests ChatMainActivity's tab layout, login gate, popup queue, unread badge, the two sign-out
 * paths, message click routing, location upload and startup reward. setUp sends every computation
 * scheduler request to one shared TestScheduler, so tests move startup timers by hand. It also
 * fixes the config flags and drops a sticky unread count left by earlier tests. start() builds and
 * idles the activity and records its controller for tearDown. The tests that need the local API
 * server start it themselves and stop it in finally.
 */
package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.chunlian.jiaoyou.R;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.common.ShowMatchGuideDialogEvent;
import com.gj.basemodule.prefs.UserPrefs;
import com.gj.basemodule.ui.SingleTabWidget;
import com.gj.rong.bean.MessageListEvent;
import com.gj.rong.utils.MessageClickBus;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lormedex.calridex.TabIndex;
import com.lormedex.calridex.event.MainTabEvent;
import com.zenlemex.chatapp.friends.fragments.HomeMakeFriendFragment;
import com.zenlemex.chatapp.match.activity.CardAnimationFirstActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import apiserver.ApiServer;
import apiserver.LocalApiServer;
import app.framework.http.request.BaseRequest;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;
import lib.base.core.network.ApiServiceProvider;
import sdk.im.base.event.IMUnreadCountEvent;
import tv.zenlemex.core.message.GJMessageHelper;
import tv.zenlemex.core.util.SpUtils;

@RunWith(RobolectricTestRunner.class)
public class ChatMainActivityTest {
    /**
     * Advanced only by the tests, so startup timers and the popup gap run exactly when a test
     * chooses.
     */
    private final TestScheduler timers = new TestScheduler();
    /**
     * Filled only after a test registers this instance on EventBus.
     */
    private final List<MainTabEvent> tabEvents = new ArrayList<>();
    private ActivityController<ChatMainActivity> controller;

    @Subscribe
    public void onTab(MainTabEvent event) {
        tabEvents.add(event);
    }

    @Before
    public void setUp() {
        // The startup timers and the 500 ms queue gap run on the computation scheduler.
        RxJavaPlugins.setComputationSchedulerHandler(s -> timers);
        // checkMode 0 with showDynamic 1 gives the five-tab layout; one test then sets checkMode
        // to 1.
        AppConfig.getInstance().checkMode = 0;
        AppConfig.getInstance().showDynamic = 1;
        // Keeps an unread count posted by an earlier test from reaching a new activity.
        EventBus.getDefault().removeStickyEvent(IMUnreadCountEvent.class);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        EventBus.getDefault().unregister(this);
        RxJavaPlugins.reset();
    }

    /**
     * Overwrites controller, so the caller destroys the previous activity before starting another.
     */
    private ChatMainActivity start() {
        controller = Robolectric.buildActivity(ChatMainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Delivers the dismissal, then lets the queue's 500 ms gap pass. */
    private void idleQueueGap() {
        // Idle, advance 500 ms, idle again: the first idle delivers the dismissal and the last
        // runs whatever the gap released.
        shadowOf(Looper.getMainLooper()).idle();
        timers.advanceTimeBy(500, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void buildsTheTabsAndCheckModeDropsDatingAndDynamic() {
        ChatMainActivity activity = start();
        SingleTabWidget tabs = activity.findViewById(R.id.main_tabs);
        // Five tabs: Messages is index 2 and Me is index 4.
        assertEquals(5, tabs.getChildCount());
        assertEquals(4, TabIndex.getTabMeAlias());
        assertEquals(2, TabIndex.getTabMessageAlias());
        controller.pause().stop().destroy();

        // With checkMode 1 two tabs drop out: three remain, with Messages at 1 and Me at 2.
        AppConfig.getInstance().checkMode = 1;
        activity = start();
        tabs = activity.findViewById(R.id.main_tabs);
        assertEquals(3, tabs.getChildCount());
        assertEquals(1, TabIndex.getTabMessageAlias());
        assertEquals(2, TabIndex.getTabMeAlias());
    }

    @Test
    public void switchingTabsPostsMainTabEventAndTheLoginGateKeepsGuestsOut() {
        UserPrefs.getInstance().setLogged(false);
        ChatMainActivity activity = start();
        // Registered after start, so tabEvents.get(0) is the switch below and not anything from
        // startup.
        EventBus.getDefault().register(this);

        // A TabIndex event switches through the widget, as a tap does.
        EventBus.getDefault().post(new TabIndex(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.currentTab);
        assertEquals(0, tabEvents.get(0).getOldTab());
        assertEquals(1, tabEvents.get(0).getNewTab());
        Fragment shown = activity.getSupportFragmentManager().findFragmentByTag("MainFragment_1");
        assertTrue(shown instanceof HomeMakeFriendFragment);

        // A guest is sent to sign in and stays on the dating tab.
        SingleTabWidget tabs = activity.findViewById(R.id.main_tabs);
        // A guest who picks Messages stays on tab 1, and no second MainTabEvent is posted.
        tabs.setCurrentTab(ChatMainActivity.messageTab);
        assertEquals(1, activity.currentTab);
        assertEquals(1, tabEvents.size());
    }

    @Test
    public void queuedPopupsShowOneAtATime() {
        // Resetting the flag makes the teen notice show at startup.
        SpUtils.INSTANCE.put("hasShowTeenModeDialog", false);
        start();
        Dialog teen = ShadowDialog.getLatestDialog();
        assertTrue(teen.isShowing());

        // The match guide waits while the teen notice is up.
        EventBus.getDefault().post(new ShowMatchGuideDialogEvent());
        // No activity has started: the guide is held in the queue.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        teen.dismiss();
        // After the dismissal and the 500 ms gap, the queued guide starts
        // CardAnimationFirstActivity.
        idleQueueGap();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CardAnimationFirstActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void unreadBadgeCapsAt99AndASignOutBroadcastClearsIt() {
        ChatMainActivity activity = start();
        UserPrefs.getInstance().setLogged(true);
        // 120 is over 99, so the badge reads "99+".
        EventBus.getDefault().postSticky(new IMUnreadCountEvent(120));
        SingleTabWidget tabs = activity.findViewById(R.id.main_tabs);
        TextView badge = tabs.getChildAt(ChatMainActivity.messageTab).findViewById(R.id.pop_number);
        assertEquals("99+", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());

        // setPackage sends the broadcast only to this app; status type 2 hides the badge.
        activity.sendBroadcast(new Intent("login_status_change_action").putExtra("login_status_type", 2)
                .setPackage(activity.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void aBlockedUserIsSignedOutToTheLoginPage() {
        UserPrefs.getInstance().setLogged(true);
        start();
        // The onUserBlock command clears the logged flag and opens the login page with a
        // blocked-uid extra.
        GJMessageHelper.getInstance().dispatch("{\"cmd\":\"onUserBlock\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UserPrefs.getInstance().logged);
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.zenlemex.login.activitys.LoginActivity", login.getComponent().getClassName());
        assertTrue(login.hasExtra("user_block_uid_key"));
    }

    @Test
    public void aMessageClickOpensItsPage() {
        start();
        // The "familyApply" type is routed to FamilyApplyActivity.
        MessageClickBus.getInstance().post(new MessageListEvent("familyApply"));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FamilyApplyActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aCoarseLocationFixIsUploadedForTheSignedInUser() throws Exception {
        ApiServer server = LocalApiServer.start();
        // The location fix comes from these properties, cleared in finally so other tests do not
        // see them.
        System.setProperty("amap.latitude", "31.25");
        System.setProperty("amap.longitude", "121.5");
        try {
            post("/user/login?username=13800000001&password=secret1");
            UserPrefs.getInstance().setLogged(true);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
            start();
            JsonObject me = null;
            // Polls up to 1000 times, 10 ms apart (about 10 s), until getMyInfo's data has a
            // latitude. Idling on each pass lets main-thread upload work run.
            for (int i = 0; i < 1000 && (me == null || !me.has("latitude")); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
                me = JsonParser.parseString(post("/mf/user/getMyInfo")).getAsJsonObject().getAsJsonObject("data");
            }
            assertEquals("10001", me.get("uid").getAsString());
            assertEquals(31.25, me.get("latitude").getAsDouble(), 0);
            assertEquals(121.5, me.get("longitude").getAsDouble(), 0);
        } finally {
            System.clearProperty("amap.latitude");
            System.clearProperty("amap.longitude");
            server.stop();
        }
    }

    /** The message of the shown dialog that says text, or null. */
    private static Dialog shownSaying(String text) {
        // Dialogs without a notice_message view are skipped; the first one whose text contains the
        // phrase is returned.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView message = d.findViewById(com.gj.basemodule.R.id.notice_message);
            if (message != null && message.getText().toString().contains(text)) return d;
        }
        return null;
    }

    @Test
    public void aStartShowsNoRewardErrorAndAWaitingStartupRewardOpensItsEnvelope() throws Exception {
        ApiServer server = LocalApiServer.start();
        try {
            post("/user/login?username=13800000001&password=secret1");
            UserPrefs.getInstance().setLogged(true);
            // Requests run where they are made: once started, Alice's reward answer waits only for its 2 s delay.
            RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
            start();
            // A cookie header on this path shows the reward request was made during start.
            assertNotNull(server.lastCookieHeader("/mf/reward/getRewards"));
            // Fifty 500 ms gaps, 25 s of scheduler time, pass with no error toast.
            for (int i = 0; i < 50; i++) idleQueueGap();
            assertNull(ShadowToast.getTextOfLatestToast());
            // Destroyed before Bob logs in, so only one activity is left for tearDown.
            controller.pause().stop().destroy();

            post("/user/login?username=13800000002&password=secret2");
            start();
            // Bob closes the popups queued before it until his envelope shows.
            LocalApiServer.await(() -> {
                timers.advanceTimeBy(2, TimeUnit.SECONDS);
                Dialog latest = ShadowDialog.getLatestDialog();
                if (latest != null && latest != shownSaying("coins x50")) latest.dismiss();
                return shownSaying("coins x50") != null;
            });
            assertTrue(shownSaying("coins x50").isShowing());
        } finally {
            server.stop();
        }
    }

    /**
     * Blocks for the response body. It is used both to log in, which sets the session, and to read
     * getMyInfo.
     */
    private static String post(String pathAndQuery) {
        BaseRequest request = new BaseRequest();
        request.url = Consts.BASE_URL_SERVER + pathAndQuery;
        return ApiServiceProvider.getInstance().post(request).blockingFirst();
    }
}
