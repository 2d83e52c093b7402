/*
 * OfflineRemindPush posts a notification, and tapping it opens TempActivity, which routes to a
 * screen. The route depends on the login flag and on whether an app screen is already alive. tap()
 * posts, checks and clears the notification, then replays its content intent through TempActivity.
 * One test covers taps with no app screen open; the other opens the welcome screen first and also
 * watches the message-click bus.
 */
package com.lormedex.calridex.common.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.calridex.audiochat.onevone.activity.TempActivity;
import com.gj.basemodule.prefs.UserPrefs;
import com.gj.rong.bean.MessageListEvent;
import com.gj.rong.utils.MessageClickBus;
import com.lormedex.calridex.mode.PushMessage;
import com.zenlemex.chatapp.activity.ChatMainActivity;
import com.zenlemex.chatapp.activity.ChatWelcomeActivity;
import com.zenlemex.login.activitys.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import io.reactivex.observers.TestObserver;

@RunWith(RobolectricTestRunner.class)
public class OfflineRemindPushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Posts the push's notification, taps it, and returns the screen the tap opened. */
    private Intent tap(boolean loggedIn) {
        // The login flag is set before the push, so TempActivity reads the state under test.
        UserPrefs.getInstance().setLogged(loggedIn);
        new OfflineRemindPush(app, new PushMessage("Ann", "left you a message")).proceed();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll below empties the list again, so get(0) in the next call is that call's new
        // notification.
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        nm.cancelAll();
        assertEquals("left you a message", n.extras.getString(Notification.EXTRA_TEXT));
        // The activity is only created, which is enough to send it on to its target screen.
        ActivityController<TempActivity> temp = Robolectric.buildActivity(TempActivity.class, shadowOf(n.contentIntent).getSavedIntent()).create();
        Intent started = shadowOf(temp.get()).getNextStartedActivity();
        temp.destroy();
        // The login page is routed through the application context.
        return started != null ? started : shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aTapWithTheAppClosedOpensTheMessageTabOrTheWelcomeScreen() {
        Intent main = tap(true);
        assertEquals(ChatMainActivity.class.getName(), main.getComponent().getClassName());
        // The main screen receives extra_jump_type 2 from a logged-in tap.
        assertEquals(2, main.getIntExtra("extra_jump_type", 0));

        assertEquals(ChatWelcomeActivity.class.getName(), tap(false).getComponent().getClassName());
    }

    @Test
    public void aTapInTheAppShowsTheMessageListOrTheLoginPage() {
        // A live welcome screen puts the app in the foreground for these taps.
        Robolectric.buildActivity(ChatWelcomeActivity.class).setup();
        // Subscribes before the taps so the bus event is recorded.
        TestObserver<MessageListEvent> taps = MessageClickBus.getInstance().observe().test();

        // With the app open, a logged-in tap starts no screen; it posts to the bus instead.
        assertNull(tap(true));
        assertEquals("messageList", taps.values().get(0).type);

        assertEquals(LoginActivity.class.getName(), tap(false).getComponent().getClassName());
        // A logged-out tap posts nothing, so the count stays at one.
        assertEquals(1, taps.valueCount());
    }
}
