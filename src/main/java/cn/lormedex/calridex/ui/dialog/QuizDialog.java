/*
 * Every path ends in posting OnSerialDialogDismissEvent. It is posted at once when there is no
 * usable activity, and otherwise when the one-button quiz notice is dismissed.
 */
package cn.lormedex.calridex.ui.dialog;

import android.app.Activity;

import com.gj.basemodule.common.OnSerialDialogDismissEvent;
import com.gj.basemodule.ui.dialog.NoticeDialog;

import org.greenrobot.eventbus.EventBus;

/** The queued Q&A quiz notice; the queue moves on when it closes. */
public final class QuizDialog {
    private QuizDialog() {
    }

    public static void show(Activity activity) {
        // A null or finishing activity cannot host the dialog. The event is still posted, so the
        // queue does not wait on a dialog that never appears.
        if (activity == null || activity.isFinishing()) {
            EventBus.getDefault().post(new OnSerialDialogDismissEvent());
            return;
        }
        NoticeDialog dialog = new NoticeDialog.ConfirmDialogBuilder(activity)
                .setMessage(activity.getString(com.chunlian.jiaoyou.R.string.quiz_message))
                .setOneButton(true)
                .build();
        // The listener is set before show and fires on any dismissal, whether by button or by
        // back.
        dialog.setOnDismissListener(d -> EventBus.getDefault().post(new OnSerialDialogDismissEvent()));
        dialog.show();
    }
}
