package com.gj.basemodule.common;

import okhttp3.HttpUrl;

/**
 * Server addresses. They come from the system property "app.server" (no trailing '/'), which
 * tests and runs set to the loopback API server stand-in; the default is this machine.
 */
public final class Consts {
    public static String BASE_URL_SERVER = System.getProperty("app.server", "http://127.0.0.1:8080");
    /** Web (m-site) pages are served by the same server. */
    public static String BASE_M_URL_SERVER = BASE_URL_SERVER;
    public static String BASE_STAT_URL_SERVER = BASE_URL_SERVER;
    /** The two server hosts the app may switch between; both are this machine. */
    public static final String APP_DOMAIN_A = "127.0.0.1";
    public static final String APP_DOMAIN_B = "localhost";

    private Consts() {
    }

    /** Points every server address at {@code baseUrl}. */
    public static void setServer(String baseUrl) {
        BASE_URL_SERVER = baseUrl;
        BASE_M_URL_SERVER = baseUrl;
        BASE_STAT_URL_SERVER = baseUrl;
    }

    /** Bare host of the API server, the domain its cookies are kept under. */
    public static String getCookieDomain() {
        HttpUrl url = HttpUrl.parse(BASE_URL_SERVER);
        return url == null ? APP_DOMAIN_A : url.host();
    }
}
