/*
 * Static logging helpers that send each call to the orhanobut Logger at a fixed level. verbose
 * goes to v; debug, log and trace go to d; info and notice go to i; warn goes to w; error and e go
 * to e. Every overload with a trailing flag ignores the flag and forwards to another method here.
 */
package app.core.util.log;

import com.orhanobut.logger.Logger;

/**
 * The app's logger over com.orhanobut.logger (its adapters are added by HttpClientManager.init).
 * The trailing boolean some callers pass marks a line worth keeping; every line is logged the same.
 */
public final class AppLog {

    private AppLog() {
    }

    public static void verbose(String tag, String msg) {
        // String.valueOf turns a null msg into the text "null", so Logger always receives a
        // message. t(tag) sets the tag for this one line only.
        Logger.t(tag).v(String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Logger.t(tag).d(String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Logger.t(tag).i(String.valueOf(msg));
    }

    public static void info(String tag, String msg, boolean keep) {
        info(tag, msg);
    }

    public static void notice(String tag, String msg, boolean keep) {
        info(tag, msg);
    }

    public static void trace(String tag, String msg, boolean keep) {
        debug(tag, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String tag, String msg, boolean keep) {
        debug(tag, msg);
    }

    public static void warn(String tag, String msg, boolean keep) {
        Logger.t(tag).w(String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Logger.t(tag).e(String.valueOf(msg));
    }

    public static void error(String tag, String msg, boolean keep) {
        error(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void e(String msg) {
        // No tag is set here, so the line goes out under the logger's default tag.
        Logger.e(String.valueOf(msg));
    }
}
