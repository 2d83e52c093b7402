package com.gj.basemodule.utils;

import com.gj.basemodule.common.AppConfig;

public final class LiveUtils {
    private LiveUtils() {
    }

    /** Starting a live stream is offered except in check (store review) mode. */
    public static boolean isStartLiveEnabled() {
        return !AppConfig.getInstance().isCheckMode();
    }
}
