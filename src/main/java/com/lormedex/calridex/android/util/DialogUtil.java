/*
 * Builds a two-button NoticeDialog, shows it and returns it. Each button is routed to a standard
 * DialogInterface click listener, so callers can treat it like a platform dialog.
 */
package com.lormedex.calridex.android.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.gj.basemodule.ui.dialog.NoticeDialog;

/** Shows a message with two buttons over NoticeDialog: the first is the left one, the second the right. */
public final class DialogUtil {
    private DialogUtil() {
    }

    public static Dialog showConfirmDialog(Activity activity, int messageRes, int firstButtonRes, int secondButtonRes,
                                           DialogInterface.OnClickListener first, DialogInterface.OnClickListener second) {
        // A one-element array lets the click lambdas reach a dialog that is only built after they
        // are created. A click can only come after shown[0] is filled.
        NoticeDialog[] shown = new NoticeDialog[1];
        shown[0] = new NoticeDialog.ConfirmDialogBuilder(activity)
                .setMessageRes(messageRes)
                .setCancelText(activity.getString(firstButtonRes))
                .setConfirmText(activity.getString(secondButtonRes))
                .setNegativeClickListener(v -> first.onClick(shown[0], DialogInterface.BUTTON_NEGATIVE))
                .setOnConfirmListener(v -> second.onClick(shown[0], DialogInterface.BUTTON_POSITIVE))
                .build();
        // The dialog is already showing when it is returned, so the caller only needs it to
        // dismiss it.
        shown[0].show();
        return shown[0];
    }
}
