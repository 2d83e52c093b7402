/*
 * Builds, shows and returns a confirm dialog through NoticeDialog's builder. Its confirm click and
 * negative click both go to one OnConfirmDialogListener.
 */
package cn.lormedex.calridex.ui.dialog;

import android.content.Context;

import com.gj.basemodule.ui.dialog.NoticeDialog;

/** Shows a two-button confirm dialog over NoticeDialog. */
public final class DialogHelper {
    private DialogHelper() {
    }

    /**
     * The dialog displays a single text: content whenever it is non-null, even if empty, and title
     * only when content is null.
     */
    public static NoticeDialog showConfirmDialog(Context context, CharSequence title, CharSequence content,
                                                 String confirmText, String cancelText, boolean cancelable,
                                                 boolean canceledOnTouchOutside, OnConfirmDialogListener listener) {
        // Without a context, no dialog is built or shown and the caller gets null.
        if (context == null) {
            return null;
        }
        // The callers pass the text as title or as content, never both.
        NoticeDialog dialog = new NoticeDialog.ConfirmDialogBuilder(context)
                .setMessage(content != null ? content : title)
                .setConfirmText(confirmText)
                .setCancelText(cancelText)
                .setCancelable(cancelable)
                .setCanceledOnTouchOutside(canceledOnTouchOutside)
                .setOnConfirmListener(v -> listener.onConfirm())
                .setNegativeClickListener(v -> listener.onCancel())
                .build();
        // The dialog is already showing when it is returned, so the caller keeps it only to
        // dismiss it or check its state.
        dialog.show();
        return dialog;
    }
}
