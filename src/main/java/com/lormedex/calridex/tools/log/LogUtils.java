package com.lormedex.calridex.tools.log;

import app.core.util.log.AppLog;

/** Same role as AppLog; delegates to it. */
public final class LogUtils {
    private LogUtils() {
    }

    public static void e(String tag, String msg) {
        AppLog.e(tag, msg);
    }
}
