/*
 * ConfirmDialogBuilder collects the title, message, button texts and click listeners. build() then
 * makes a fresh NoticeDialog and fills the dialog_notice layout from them. A caller-given content
 * view replaces that layout entirely and skips all the other text and button settings. Each button
 * click dismisses the dialog, then runs that button's listener. Builder setters may be called in
 * any order before build, and for each field the last call wins.
 */
package com.gj.basemodule.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.gj.basemodule.R;

/**
 * A confirm dialog: optional title, a message, cancel and confirm buttons (or one button), or a
 * caller's own content view. Built through {@link ConfirmDialogBuilder}, whose setters cover the
 * callers' three naming dialects.
 */
public class NoticeDialog extends Dialog {

    public NoticeDialog(Context context) {
        super(context);
        // Requested in the constructor because a window feature must be set before any content,
        // and build() only sets content afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class ConfirmDialogBuilder {
        private final Context context;
        private View contentView;
        private CharSequence title;
        private CharSequence message;
        private CharSequence confirmText;
        private CharSequence cancelText;
        private int messageGravity = Gravity.CENTER;
        private boolean cancelable = true;
        /**
         * Boxed so that null means never set, which leaves the Dialog's own outside-touch behavior
         * untouched; only an explicit call changes it.
         */
        private Boolean canceledOnTouchOutside;
        /**
         * When true, the cancel button is hidden and only confirm remains.
         */
        private boolean oneButton;
        private View.OnClickListener confirmListener;
        private View.OnClickListener cancelListener;

        public ConfirmDialogBuilder(Context context) {
            this.context = context;
        }

        /** The whole dialog shows this view; it brings its own buttons. */
        public ConfirmDialogBuilder setContentView(View view) {
            contentView = view;
            return this;
        }

        public ConfirmDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public ConfirmDialogBuilder setCanceledOnTouchOutside(boolean cancel) {
            canceledOnTouchOutside = cancel;
            return this;
        }

        public ConfirmDialogBuilder setTitle(int res) {
            // Resolved to text at once through the builder's context, as the other resource-id
            // setters are.
            title = context.getString(res);
            return this;
        }

        public ConfirmDialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public ConfirmDialogBuilder setMessageRes(int res) {
            return setMessage(context.getString(res));
        }

        public ConfirmDialogBuilder setMessageGravity(int gravity) {
            messageGravity = gravity;
            return this;
        }

        public ConfirmDialogBuilder setOneButton(boolean oneButton) {
            this.oneButton = oneButton;
            return this;
        }

        public ConfirmDialogBuilder setConfirmText(CharSequence text) {
            confirmText = text;
            return this;
        }

        public ConfirmDialogBuilder setPositiveText(int res) {
            return setConfirmText(context.getString(res));
        }

        public ConfirmDialogBuilder setPositiveButton(int res) {
            return setPositiveText(res);
        }

        public ConfirmDialogBuilder setCancelText(CharSequence text) {
            cancelText = text;
            return this;
        }

        public ConfirmDialogBuilder setNegativeButton(int res) {
            return setCancelText(context.getString(res));
        }

        public ConfirmDialogBuilder setOnConfirmListener(View.OnClickListener listener) {
            confirmListener = listener;
            return this;
        }

        public ConfirmDialogBuilder setPositiveClickListener(View.OnClickListener listener) {
            return setOnConfirmListener(listener);
        }

        public ConfirmDialogBuilder setPositiveListener(View.OnClickListener listener) {
            return setOnConfirmListener(listener);
        }

        public ConfirmDialogBuilder setNegativeClickListener(View.OnClickListener listener) {
            cancelListener = listener;
            return this;
        }

        public ConfirmDialogBuilder setNegativeListener(View.OnClickListener listener) {
            return setNegativeClickListener(listener);
        }

        public NoticeDialog build() {
            NoticeDialog dialog = new NoticeDialog(context);
            dialog.setCancelable(cancelable);
            if (canceledOnTouchOutside != null) {
                dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            }
            // Returns before the layout is inflated, so the title, message, button texts,
            // oneButton and both listeners have no effect on this path.
            if (contentView != null) {
                dialog.setContentView(contentView);
                return dialog;
            }
            View root = LayoutInflater.from(context).inflate(R.layout.dialog_notice, null);
            TextView titleView = root.findViewById(R.id.notice_title);
            // Without a title, the title view keeps whatever visibility the layout gives it.
            if (title != null) {
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
            }
            TextView messageView = root.findViewById(R.id.notice_message);
            // A null message shows as empty text, and the gravity defaults to Gravity.CENTER.
            messageView.setText(message);
            messageView.setGravity(messageGravity);
            TextView confirm = root.findViewById(R.id.notice_confirm);
            TextView cancel = root.findViewById(R.id.notice_cancel);
            // Null texts leave the layout's own button labels in place.
            if (confirmText != null) {
                confirm.setText(confirmText);
            }
            if (cancelText != null) {
                cancel.setText(cancelText);
            }
            // Only visibility changes here: the cancel listener is still attached but cannot be
            // tapped while the button is hidden.
            cancel.setVisibility(oneButton ? View.GONE : View.VISIBLE);
            // Listeners are read from the builder at click time, not at build time, so a setter
            // called after build() still changes what the button does.
            confirm.setOnClickListener(v -> click(dialog, confirmListener, v));
            cancel.setOnClickListener(v -> click(dialog, cancelListener, v));
            dialog.setContentView(root);
            return dialog;
        }

        /**
         * Same as build(); each call makes a new dialog.
         */
        public NoticeDialog create() {
            return build();
        }

        /**
         * The dialog is dismissed whether or not a listener is set; a null listener just closes
         * it.
         */
        private static void click(NoticeDialog dialog, View.OnClickListener listener, View v) {
            dialog.dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        }
    }
}
