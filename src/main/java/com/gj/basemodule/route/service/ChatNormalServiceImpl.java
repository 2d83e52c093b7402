/*
 * Builds an envelope message and hands it to one shared show step that opens a one-button notice
 * dialog. The reward variant shows only its title string, and the red variant adds one line per
 * reward. Listener calls follow the dialog: onShow right after it is shown, then onDismiss when it
 * closes.
 */
package com.gj.basemodule.route.service;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gj.basemodule.listener.DialogShowListener;
import com.gj.basemodule.ui.dialog.NoticeDialog;
import com.zenlemex.chatapp.model.RewardShowBean;

import java.util.List;

/**
 * Shows the envelopes as notice dialogs: the listener gets onShow with the dialog, onDismiss when
 * it closes, and onFail when there is no live activity to show it on.
 */
@Route(path = "/chat/ChatNormalService")
public class ChatNormalServiceImpl implements ChatNormalService {

    /**
     * The router's provider hook; there is nothing to set up here.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public void showRewardEnvelope(Context context, String taskIds, DialogShowListener listener) {
        show(context, context == null ? "" : context.getString(com.chunlian.jiaoyou.R.string.reward_envelope_title), listener);
    }

    @Override
    public void showRedEnvelope(Context context, String taskIds, List<RewardShowBean.RewardList> rewardList, DialogShowListener listener) {
        // A null context gives an empty title, and show then reports onFail because null is not an
        // Activity.
        StringBuilder text = new StringBuilder(context == null ? "" : context.getString(com.chunlian.jiaoyou.R.string.red_envelope_title));
        if (rewardList != null) {
            for (RewardShowBean.RewardList reward : rewardList) {
                // Each reward adds a line; for example, name "Coin" with num 2 appends "\nCoin
                // x2".
                text.append('\n').append(reward.name).append(" x").append(reward.num);
            }
        }
        show(context, text, listener);
    }

    private void show(Context context, CharSequence message, DialogShowListener listener) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            listener.onFail();
            return;
        }
        NoticeDialog dialog = new NoticeDialog.ConfirmDialogBuilder(context)
                .setMessage(message)
                .setOneButton(true)
                .build();
        // Set before the dialog is shown, so every way of closing it reaches onDismiss.
        dialog.setOnDismissListener(d -> listener.onDismiss());
        dialog.show();
        listener.onShow(dialog);
    }
}
