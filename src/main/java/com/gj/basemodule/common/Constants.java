package com.gj.basemodule.common;

/** App identity constants. */
public final class Constants {
    /** Package id the server and notification channels know this app by. */
    public static final String PACKAGE_ID = "1";

    private Constants() {
    }
}
