/*
 * Stores server-supplied stat and web hosts in the shared Consts fields, which later requests
 * read. A value is written only when it parses as a URL.
 */
package com.lormedex.calridex.config;

import android.text.TextUtils;

import com.gj.basemodule.common.Consts;

import okhttp3.HttpUrl;

/** Takes the stat and web hosts the app config names; an empty or unparseable one is ignored. */
public class DomainConfig {
    private static final DomainConfig INSTANCE = new DomainConfig();

    public static DomainConfig getInstance() {
        return INSTANCE;
    }

    public void updateSafeStatDomain(String domain) {
        if (isValid(domain)) {
            // Only one trailing slash is removed. A value ending in "/" loses that slash, while
            // one ending in "//" keeps one.
            Consts.BASE_STAT_URL_SERVER = trim(domain);
        }
    }

    public void updateSafeWebDomain(String domain) {
        if (isValid(domain)) {
            Consts.BASE_M_URL_SERVER = trim(domain);
        }
    }

    private static boolean isValid(String domain) {
        // OkHttp's HttpUrl.parse returns null for anything that is not a well-formed http or https
        // URL. A bare host with no scheme is therefore rejected.
        return !TextUtils.isEmpty(domain) && HttpUrl.parse(domain) != null;
    }

    private static String trim(String domain) {
        return domain.endsWith("/") ? domain.substring(0, domain.length() - 1) : domain;
    }
}
