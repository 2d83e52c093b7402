/*
 * Shows the prompt asking the user to turn push notifications on, as one step of the serial dialog
 * queue that OnSerialDialogDismissEvent moves forward.
 */
package com.zenlemex.chatapp.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.gj.basemodule.common.OnSerialDialogDismissEvent;
import com.gj.basemodule.ui.dialog.NoticeDialog;

import org.greenrobot.eventbus.EventBus;

/** The queued prompt to turn notifications on; the queue moves on when it closes (or cannot show). */
public final class NotificationDialogHelper {
    private NotificationDialogHelper() {
    }

    public static void show(Context context) {
        // A dialog needs a live activity window. For any other context, or a finishing activity,
        // the dismiss event is posted at once so the queue does not stall.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            EventBus.getDefault().post(new OnSerialDialogDismissEvent());
            return;
        }
        // Confirm opens the system's app-details settings page for this app, addressed by a
        // package: URI built from the package name.
        NoticeDialog dialog = new NoticeDialog.ConfirmDialogBuilder(context)
                .setMessage(context.getString(com.chunlian.jiaoyou.R.string.open_push_hint))
                .setCancelText(context.getString(com.lormedex.calridex.R.string.later))
                .setConfirmText(context.getString(com.lormedex.calridex.R.string.to_settings))
                .setOnConfirmListener(v -> context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        .setData(Uri.fromParts("package", context.getPackageName(), null))))
                .build();
        // Posted on every close, whether by confirm, cancel or back.
        dialog.setOnDismissListener(d -> EventBus.getDefault().post(new OnSerialDialogDismissEvent()));
        dialog.show();
    }
}
