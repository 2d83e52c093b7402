/*
 * Robolectric tests that drive the delete-account flow from the Me fragment through settings and
 * check the countdown that keeps the delete button unclickable until it ends. They also check that
 * pages drawing their own title view have no support action bar. The next helper reads the intent
 * each activity last started and builds the target activity from it, so each step runs the screen
 * that the previous click actually asked for.
 */
package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.chunlian.jiaoyou.R;
import com.gj.rong.activity.ChatSearchActivity;
import com.zenlemex.chatapp.mine.UserFragment;
import com.zenlemex.chatapp.mine.setting.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DeleteAccountAcitivityTest {

    /** Starts the activity that activity's last startActivity asked for. */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // Consumes the queued intent, so it can be read once per start; if the click started
        // something else, the class-name check fails before anything is built.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent);
    }

    @Test
    public void meSettingsDeleteAccountCountsDownThenOpensTheVerifyPageUnderNoActionBar() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserFragment me = new UserFragment();
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, me).commitNow();
        me.requireView().findViewById(R.id.rlSetting).performClick();
        SettingsActivity settings = next(host, SettingsActivity.class).setup().get();
        settings.findViewById(R.id.tvDeleteAccount).performClick();
        // The controller stops after create so that setSecondsLeft can act before the remaining
        // lifecycle steps run.
        ActivityController<DeleteAccountAcitivity> controller = next(settings, DeleteAccountAcitivity.class).create();
        DeleteAccountAcitivity activity = controller.get();
        // The countdown runs in real time; give it room so a slow host stays inside it.
        activity.setSecondsLeft(600);
        controller.start().resume().visible();
        // Runs the work the lifecycle posted to the main looper before the views are read.
        shadowOf(Looper.getMainLooper()).idle();

        String warning = ((TextView) activity.findViewById(R.id.tvDesContent)).getText().toString();
        assertTrue(warning.startsWith(activity.getString(R.string.unsubscribe_account_des_part1).trim()));
        assertTrue(warning.contains(activity.getString(R.string.unsubscribe_account_des_part5)));

        Button button = activity.findViewById(R.id.btnDeleteAccount);
        // While counting down, the button is unclickable and its label ends with the seconds
        // suffix; a click then starts nothing, which getNextStartedActivity reports as null.
        assertFalse(button.isClickable());
        assertTrue(button.getText().toString().endsWith("s)"));
        button.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Let the countdown run out quickly: the next tick takes it to 0.
        activity.setSecondsLeft(1);
        // Polls for up to five seconds of wall time in 100 ms rounds, draining the looper each
        // round so posted ticks reach the button; it leaves as soon as the button turns clickable.
        long deadline = System.currentTimeMillis() + 5000;
        while (!button.isClickable() && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(button.isClickable());
        assertEquals(activity.getString(R.string.delete_account), button.getText().toString());
        button.performClick();
        VerifyDeleteAccountActivity verify = next(activity, VerifyDeleteAccountActivity.class).setup().get();
        // No support action bar means the page's theme supplies none, while the page's own title
        // view is still on screen.
        assertNull(verify.getSupportActionBar());
        assertTrue(verify.findViewById(R.id.tvVerifyTitle).isShown());
        controller.destroy();
    }

    @Test
    public void pagesWithTheirOwnTitleBarHaveNoActionBarOverIt() {
        ActivityController<DeleteAccountAcitivity> controller = Robolectric.buildActivity(DeleteAccountAcitivity.class).setup();
        assertNull(controller.get().getSupportActionBar());
        assertTrue(controller.get().findViewById(R.id.tvTitle).isShown());
        controller.destroy();
        // The same rule is checked for the chat search page, without keeping its controller.
        assertNull(Robolectric.buildActivity(ChatSearchActivity.class).setup().get().getSupportActionBar());
    }
}
