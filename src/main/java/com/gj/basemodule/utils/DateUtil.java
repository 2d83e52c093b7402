package com.gj.basemodule.utils;

/** Older name of {@link DateUtils}. */
public final class DateUtil extends DateUtils {
    private DateUtil() {
    }
}
