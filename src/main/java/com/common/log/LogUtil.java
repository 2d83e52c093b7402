package com.common.log;

import app.core.util.log.AppLog;

/** Same role as AppLog; delegates to it. */
public final class LogUtil {
    private LogUtil() {
    }

    public static void e(String tag, String msg) {
        AppLog.e(tag, msg);
    }
}
