/*
 * Shows the dynamic-guide dialog in a bare FragmentActivity and checks that each of its two
 * buttons, close and verify, dismisses it.
 */
package com.zenlemex.chatapp.dialog;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.chunlian.jiaoyou.R;

import cn.lormedex.calridex.ui.dialog.DynamicGuideDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    @Test
    public void dynamicGuideClosesOnCloseAndOnVerify() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        for (int id : new int[]{R.id.ivClose, R.id.tvVerify}) {
            // A new dialog is made for each id, because the previous pass ends with its dialog
            // dismissed; both use the same tag.
            DynamicGuideDialog dialog = DynamicGuideDialog.Companion.newInstance();
            dialog.show(activity.getSupportFragmentManager(), "guide");
            // show commits through the main looper, so the looper is idled before requireView, and
            // again after the click so the dismissal takes effect.
            shadowOf(Looper.getMainLooper()).idle();
            dialog.requireView().findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isAdded());
        }
    }
}
