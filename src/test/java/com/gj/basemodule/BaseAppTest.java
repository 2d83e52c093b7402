/*
 * Checks two BaseApp duties under Robolectric. ARouter paths must resolve to their activities with
 * extras intact. Activity lifecycle tracking must keep a stack of live activities, a
 * current-activity reference, a foreground counter, and EventBus notices when the app enters and
 * leaves the foreground. The test instance subscribes to EventBus itself, so its events list shows
 * the order in which those notices fire.
 */
package com.gj.basemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gj.basemodule.model.OnAppBackgroundEvent;
import com.gj.basemodule.model.OnAppFrontEventAtOnce;
import com.zenlemex.chatapp.activity.DeleteAccountAcitivity;
import com.zenlemex.chatapp.activity.FamilyDetailActivity;
import com.zenlemex.chatapp.activity.VerifyDeleteAccountActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseAppTest {
    /**
     * Filled by the two subscribers below, which receive events only while
     * tracksTheStackAndForeground has this instance registered.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onFront(OnAppFrontEventAtOnce event) {
        events.add(event);
    }

    @Subscribe
    public void onBackground(OnAppBackgroundEvent event) {
        events.add(event);
    }

    @Test
    public void routesResolveToTheirScreens() {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build("/chat/FamilyDetailActivity").withString("FID_KEY", "7").navigation(app);
        // Navigation here starts the activity through the Application, so the application's shadow
        // records the intent.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FamilyDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("7", started.getStringExtra("FID_KEY"));
    }

    @Test
    public void tracksTheStackAndForeground() {
        EventBus.getDefault().register(this);
        try {
            ActivityController<VerifyDeleteAccountActivity> below = Robolectric.buildActivity(VerifyDeleteAccountActivity.class).setup();
            // The first activity to be set up brings the app to the foreground, so the front event
            // is the first one recorded.
            assertTrue(events.get(0) instanceof OnAppFrontEventAtOnce);
            ActivityController<DeleteAccountAcitivity> top = Robolectric.buildActivity(DeleteAccountAcitivity.class).setup();
            assertSame(top.get(), BaseApp.currentActivityRef().get());
            assertEquals(2, BaseApp.getActivities().size());

            // backTo must finish the activities above the named one and leave that one running.
            BaseApp.backTo(VerifyDeleteAccountActivity.class.getName());
            assertTrue(top.get().isFinishing());
            assertFalse(below.get().isFinishing());

            top.pause().stop().destroy();
            below.pause().stop();
            // The app counts as in the background once both activities have stopped. By then
            // exactly one front and one background event have arrived, and foregroundCount is back
            // to 0.
            assertEquals(2, events.size());
            assertTrue(events.get(1) instanceof OnAppBackgroundEvent);
            assertEquals(0, BaseApp.foregroundCount);
        } finally {
            // Unregistering in finally stops this instance from receiving events in later tests
            // that share the default bus, even if an assertion fails.
            EventBus.getDefault().unregister(this);
        }
    }
}
