/*
 * Holds the settings ApiServiceProvider.init builds its client from, assembled through the nested
 * Builder. The builder collects the base URL, cookie jar, headers, common query params, network
 * interceptors, logging flag and timeouts, and build hands them to the private constructor. The
 * config takes the builder's maps and list by reference, so changes made through the builder after
 * build also show in the config.
 */
package network.lib.core.request;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import network.lib.core.request.cookie.ApiCookieJar;
import okhttp3.Interceptor;

/** What ApiServiceProvider.init builds its client from. */
public class RequestConfig {
    /**
     * Used only to resolve relative request URLs; stays null when not set.
     */
    public final String baseUrl;
    public final ApiCookieJar cookieJar;
    public final boolean persistCookie;
    public final Map<String, String> headers;
    public final Map<String, String> commonParams;
    public final List<Interceptor> interceptors;
    public final boolean enableLog;
    public final long connectTimeout, readTimeout, writeTimeout;
    public final TimeUnit timeUnit;

    private RequestConfig(Builder b) {
        baseUrl = b.baseUrl;
        // Without a given jar, a new ApiCookieJar is created, restoring saved cookies through the
        // builder's application context.
        cookieJar = b.cookieJar != null ? b.cookieJar : new ApiCookieJar(b.context);
        persistCookie = b.persistCookie;
        // The same map object as the builder's, not a copy.
        headers = b.headers;
        commonParams = b.commonParams;
        interceptors = b.interceptors;
        enableLog = b.enableLog;
        connectTimeout = b.connectTimeout;
        readTimeout = b.readTimeout;
        writeTimeout = b.writeTimeout;
        timeUnit = b.timeUnit;
    }

    public static class Builder {
        private final Context context;
        private String baseUrl;
        private ApiCookieJar cookieJar;
        private boolean persistCookie;
        private final Map<String, String> headers = new HashMap<>();
        private final Map<String, String> commonParams = new HashMap<>();
        private final List<Interceptor> interceptors = new ArrayList<>();
        private boolean enableLog;
        /**
         * Each timeout is 10 seconds unless set otherwise.
         */
        private long connectTimeout = 10, readTimeout = 10, writeTimeout = 10;
        private TimeUnit timeUnit = TimeUnit.SECONDS;

        public Builder(Context context) {
            // Keeps only the application context, so the config and its cookie jar do not hold on
            // to an Activity.
            this.context = context.getApplicationContext();
        }

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder cookieJar(ApiCookieJar cookieJar) {
            this.cookieJar = cookieJar;
            return this;
        }

        public Builder persistCookie(boolean persistCookie) {
            this.persistCookie = persistCookie;
            return this;
        }

        public Builder addHeader(String name, String value) {
            // A later value for the same name replaces the earlier one.
            headers.put(name, value);
            return this;
        }

        public Builder commonParams(Map<String, String> params) {
            // Merges into any params already added; repeated keys take the newer value.
            commonParams.putAll(params);
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            // These become network interceptors in ApiServiceProvider, in the order they were
            // added.
            interceptors.add(interceptor);
            return this;
        }

        public Builder enableLog(boolean enableLog) {
            this.enableLog = enableLog;
            return this;
        }

        public Builder connectTimeout(long timeout) {
            connectTimeout = timeout;
            return this;
        }

        public Builder readTimeout(long timeout) {
            readTimeout = timeout;
            return this;
        }

        public Builder writeTimeout(long timeout) {
            writeTimeout = timeout;
            return this;
        }

        public Builder timeUnit(TimeUnit unit) {
            // The one unit applies to all three timeouts.
            timeUnit = unit;
            return this;
        }

        public RequestConfig build() {
            return new RequestConfig(this);
        }
    }
}
