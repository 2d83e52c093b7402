/*
 * Checks the dialog from NoticeDialog.ConfirmDialogBuilder. Each button runs its own listener and
 * then dismisses the dialog, the same dialog can be shown again after a dismissal, and one-button
 * mode hides the cancel button.
 */
package com.gj.basemodule.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

import com.gj.basemodule.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoticeDialogTest {

    @Test
    public void confirmAndCancelReachTheirListenersAndDismiss() {
        // A fully set-up Activity gives the context the dialogs are built on.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> clicks = new ArrayList<>();
        NoticeDialog dialog = new NoticeDialog.ConfirmDialogBuilder(activity)
                .setMessage("m")
                .setPositiveListener(v -> clicks.add("confirm"))
                .setNegativeListener(v -> clicks.add("cancel"))
                .create();
        dialog.show();
        dialog.findViewById(R.id.notice_confirm).performClick();
        assertFalse(dialog.isShowing());

        dialog.show();
        dialog.findViewById(R.id.notice_cancel).performClick();
        assertFalse(dialog.isShowing());
        // Each listener fired once, in the order the buttons were clicked.
        assertEquals(List.of("confirm", "cancel"), clicks);

        NoticeDialog one = new NoticeDialog.ConfirmDialogBuilder(activity).setOneButton(true).build();
        // The cancel view is still found in one-button mode, but it is GONE rather than removed.
        assertEquals(View.GONE, one.findViewById(R.id.notice_cancel).getVisibility());
    }
}
