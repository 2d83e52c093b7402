/*
 * Every call goes to the one shared instance, which passes the event id and the application
 * context from AppUtils to MobclickAgent.onEvent.
 */
package com.gj.basemodule.common;

import com.umeng.analytics.MobclickAgent;

import tv.zenlemex.core.util.AppUtils;

/** Reports user operations to analytics. */
public final class OperationHelper {
    private static final OperationHelper INSTANCE = new OperationHelper();

    private OperationHelper() {
    }

    public static OperationHelper build() {
        return INSTANCE;
    }

    public void onEvent(String eventId) {
        MobclickAgent.onEvent(AppUtils.getContext(), eventId);
    }
}
