package com.gj.basemodule.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.gj.basemodule.R;
import com.gj.basemodule.ui.dialog.NoticeDialog;

import java.util.List;

/** Explains missing permissions (one line each) and opens the system page that grants them. */
public final class NotificationHelperBase {
    private NotificationHelperBase() {
    }

    /** Confirm opens the unknown-sources setting for this app; the result comes back with requestCode. */
    public static void showInstallUnknowPermissionDialog(Activity activity, List<String> permissions, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + activity.getPackageName()));
        show(activity, permissions, () -> activity.startActivityForResult(intent, requestCode));
    }

    /** Confirm opens this app's system settings page. */
    public static void showPermissionDialog(Activity activity, List<String> permissions) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        show(activity, permissions, () -> activity.startActivity(intent));
    }

    private static void show(Activity activity, List<String> permissions, Runnable onConfirm) {
        new NoticeDialog.ConfirmDialogBuilder(activity)
                .setTitle(R.string.permission_notice_title)
                .setMessage(TextUtils.join("\n", permissions))
                .setConfirmText(activity.getString(R.string.notice_to_settings))
                .setOnConfirmListener(v -> onConfirm.run())
                .build()
                .show();
    }
}
