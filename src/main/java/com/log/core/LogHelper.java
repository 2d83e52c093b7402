package com.log.core;

import app.core.util.log.AppLog;

/** Tagged logger, same role as AppLog; delegates to it. */
public final class LogHelper {
    private final String tag;

    private LogHelper(String tag) {
        this.tag = tag;
    }

    public static LogHelper tag(String tag) {
        return new LogHelper(tag);
    }

    public void log(String msg) {
        AppLog.log(tag, msg);
    }
}
