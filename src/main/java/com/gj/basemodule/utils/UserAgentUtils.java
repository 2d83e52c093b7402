package com.gj.basemodule.utils;

public final class UserAgentUtils {
    private UserAgentUtils() {
    }

    /** The system's HTTP user agent (non-null). */
    public static String getUserAgent() {
        String agent = System.getProperty("http.agent");
        return agent == null ? "" : agent;
    }
}
