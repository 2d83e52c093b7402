/*
 * Thin logging front on AppLog: the static print writes debug lines under a fixed tag, and withTag
 * returns an instance whose e writes error lines under the caller's tag.
 */
package sdk.log.printer;

import app.core.util.log.AppLog;

/** Printer-style logger, same role as AppLog; delegates to it. */
public final class LogPrinter {
    private static final String DEFAULT_TAG = "LogPrinter";
    /**
     * Fixed when withTag creates the instance and used by each e call.
     */
    private final String tag;

    private LogPrinter(String tag) {
        this.tag = tag;
    }

    public static void print(String msg) {
        AppLog.debug(DEFAULT_TAG, msg);
    }

    public static LogPrinter withTag(String tag) {
        return new LogPrinter(tag);
    }

    public void e(String msg) {
        AppLog.e(tag, msg);
    }
}
