/*
 * Declares the two envelope dialogs that other modules open through the router. Each takes the
 * showing Context and reports the dialog's show, dismiss or failure to the DialogShowListener.
 */
package com.gj.basemodule.route.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.gj.basemodule.listener.DialogShowListener;
import com.zenlemex.chatapp.model.RewardShowBean;

import java.util.List;

/** Envelope dialogs, reached through ARouter.navigation(ChatNormalService.class). */
public interface ChatNormalService extends IProvider {
    void showRewardEnvelope(Context context, String taskIds, DialogShowListener listener);

    void showRedEnvelope(Context context, String taskIds, List<RewardShowBean.RewardList> rewardList, DialogShowListener listener);
}
