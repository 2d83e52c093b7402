/*
 * Robolectric test of the login gate from a logged-out state. It starts the local API server,
 * clears the logged-in flag, and checks that LoginHelper.needLogin launches LoginActivity. It then
 * drives that screen with a wrong password, which should only toast, and then a right one, which
 * should finish the screen with RESULT_OK. After that the gate should let the user through.
 * waitFor advances the main looper and sleeps between checks, so replies from the network can be
 * delivered.
 */
package com.zenlemex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.gj.basemodule.R;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.prefs.UserPrefs;
import com.zenlemex.login.activitys.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import apiserver.LocalApiServer;
import lib.base.core.network.ApiServiceProvider;

/** The login gate sends a logged-out user to sign in; a good password lets them through. */
@RunWith(RobolectricTestRunner.class)
public class LoginHelperTest {
    /**
     * Set by the test through LocalApiServer.start and stopped after each test.
     */
    private ApiServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loggedOutUserSignsInAndThenPassesTheGate() throws Exception {
        server = LocalApiServer.start();
        // UserPrefs is a shared singleton, so the test forces the logged-out state itself rather
        // than relying on what an earlier test left behind.
        UserPrefs.getInstance().setLogged(false);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(LoginHelper.needLogin(page));
        // Robolectric records the intents that page started; the next one is expected to target
        // LoginActivity.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // Launches the login screen with the same intent that the gate sent, so any extras it
        // carries reach the activity.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ((EditText) login.findViewById(R.id.login_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_password)).setText("wrong");
        login.findViewById(R.id.login_submit).performClick();
        // Any toast ends the wait. The assertion below then checks that a failed sign-in left the
        // screen open.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertFalse(login.isFinishing());

        ((EditText) login.findViewById(R.id.login_password)).setText("secret1");
        login.findViewById(R.id.login_submit).performClick();
        // A successful sign-in is expected to finish the activity and to set RESULT_OK before it
        // does.
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The same gate call now returns false, so the sign-in must have stored the logged-in
        // state where needLogin reads it.
        assertFalse(LoginHelper.needLogin(page));
    }

    /**
     * Checks the condition before each round, so a condition that is already true costs nothing.
     * Each of at most 1000 rounds advances the main looper by 20 ms of virtual time and sleeps 5
     * ms of real time, letting work on other threads post back. The final assertTrue fails the
     * test if the condition never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        assertTrue(condition.getAsBoolean());
    }
}
