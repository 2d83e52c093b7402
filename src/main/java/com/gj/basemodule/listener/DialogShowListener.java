package com.gj.basemodule.listener;

import androidx.annotation.NonNull;

import com.gj.basemodule.ui.dialog.NoticeDialog;

/** Follows a dialog that someone else builds: shown, could not be shown, closed. */
public interface DialogShowListener {
    void onShow(@NonNull NoticeDialog dialog);

    void onFail();

    void onDismiss();
}
