/*
 * Wraps NoticeDialog's confirm builder in a smaller builder: each setter forwards to it and
 * returns this for chaining, and create builds the dialog.
 */
package com.lormedex.calridex.ui;

import android.app.Activity;
import android.app.Dialog;

import com.gj.basemodule.ui.dialog.NoticeDialog;

/** A one-button message dialog over NoticeDialog. */
public final class CommonDialog {
    private CommonDialog() {
    }

    public static class Builder {
        private final NoticeDialog.ConfirmDialogBuilder builder;

        public Builder(Activity activity) {
            // One-button mode is fixed here at construction; callers of this builder cannot turn
            // it off.
            builder = new NoticeDialog.ConfirmDialogBuilder(activity).setOneButton(true);
        }

        public Builder setMessage(int res) {
            builder.setMessageRes(res);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        public Dialog create() {
            return builder.build();
        }
    }
}
