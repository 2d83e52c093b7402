/*
 * Logs through AppLog: debug and error always use the tag "Logger", while log passes the caller's
 * own tag through.
 */
package app.logger;

import app.core.util.log.AppLog;

/** Tag-less logging facade; writes through AppLog. */
public final class Logger {
    private static final String TAG = "Logger";

    private Logger() {
    }

    public static void debug(String msg) {
        AppLog.debug(TAG, msg);
    }

    public static void error(String msg, Throwable th) {
        // The stack trace is appended after a newline, so the message and its trace go out as one
        // error entry.
        AppLog.error(TAG, msg + "\n" + android.util.Log.getStackTraceString(th));
    }

    public static void log(String tag, String msg) {
        AppLog.log(tag, msg);
    }
}
