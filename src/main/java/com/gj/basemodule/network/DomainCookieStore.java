/*
 * A wrapper around an ApiCookieJar that turns bare domain names into https HttpUrls for lookups,
 * and copies cookies onto another domain when saving. migrateCookies runs once per install,
 * guarded by a UserPrefs flag. It reads cookies for two registrable domains, keeps the set whose
 * uid cookie expires later, and writes that set onto both domains. Reads go straight to the shared
 * jar, so they reflect whatever the migration or restoreCookies last wrote.
 */
package com.gj.basemodule.network;

import com.gj.basemodule.common.Consts;

import com.gj.basemodule.prefs.UserPrefs;

import network.lib.core.request.cookie.ApiCookieJar;

import java.util.ArrayList;
import java.util.List;

import com.orhanobut.logger.Logger;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

class DomainCookieStore {

    private ApiCookieJar apiCookie;

    DomainCookieStore(ApiCookieJar apiCookie) {
        this.apiCookie = apiCookie;
    }

    private Cookie findCookie(String domain, String cookieKey) {
        HttpUrl httpUrl = toHttpsUrl(domain);
        return apiCookie.getCookie(httpUrl, cookieKey);
    }

    /**
     * This reduces a host to its registrable domain using OkHttp's public-suffix data, so
     * a.b.example.com becomes example.com. The result is null when the host is itself a public
     * suffix.
     */
    private String topPrivateDomain(String host) {
        return new HttpUrl.Builder().scheme("https")
                .host(host)
                .build()
                .topPrivateDomain();
    }

    private HttpUrl toHttpsUrl(String domain) {
        return new HttpUrl.Builder().host(domain)
                .scheme("https")
                .build();
    }


    /**
     * This returns the first cookie named "uid", or null for a null list, an empty list, or a list
     * without one.
     */
    private Cookie findUidCookie(List<Cookie> listUid) {
        if (listUid == null || listUid.isEmpty())
            return null;

        for (Cookie item : listUid) {
            if (item.name().equals(HttpClientManager.CookieKeys.UID_COOKIE)) {
                return item;
            }
        }
        return null;
    }


    public List<Cookie> getAllCookies() {
        return apiCookie.getAllCookies();
    }

    public List<Cookie> getCookies(String domain) {
        HttpUrl httpUrl = toHttpsUrl(domain);
        return apiCookie.getCookies(httpUrl);
    }

    /**
     * The lookup always targets Consts.getCookieDomain(). A missing cookie is logged and reported
     * as null, not as an exception.
     */
    public String getCookieValue(String cookieKey) {
        Cookie cookie = findCookie(Consts.getCookieDomain(), cookieKey);
        if (cookie == null) {
            Logger.i("\"site.example\" hasn't cookie : " + cookieKey);
            return null;
        }

        return cookie.value();
    }

    /**
     * The given domain is first reduced to its registrable domain, so any subdomain of it returns
     * the same list.
     */
    public List<Cookie> getCookiesByOldDomain(String oldDomain) {
        return getCookies(toHttpsUrl(oldDomain).topPrivateDomain());
    }

    public void migrateCookies() {
        // The flag is set before any copying, so an early return or an exception later in this
        // method still prevents the migration from ever running again.
        if (UserPrefs.getInstance().syncCookie)
            return;

        UserPrefs.getInstance().setSyncCookie(true);

        Logger.e("准备去替换 Cookie");

        List<Cookie> listFirstCookie = getCookies(topPrivateDomain("app.first.example"));
        List<Cookie> listSecondCookie = getCookies(topPrivateDomain("app.second.example"));
        // Only both lists being null stops the migration here. A single null list is tolerated
        // because findUidCookie treats it as having no uid cookie.
        if (listFirstCookie == null && listSecondCookie == null)
            return;

        Cookie firstUidCookie = findUidCookie(listFirstCookie);
        Cookie secondUidCookie = findUidCookie(listSecondCookie);
        List<Cookie> cookies = listFirstCookie;
        // 取 uid cookie 过期时间更晚的一组
        if (firstUidCookie == null || secondUidCookie != null && firstUidCookie.expiresAt() < secondUidCookie.expiresAt()) {
            cookies = listSecondCookie;
        }

        Logger.e("备份前的 Cookie:" + cookies);

        String domainSource = topPrivateDomain("app.first.example");
        String domainTarget = topPrivateDomain("app.second.example");

        Logger.e("A -> " + domainSource);
        Logger.e("B -> " + domainTarget);
        //将相关cookie进行备份
        saveCookies(cookies, domainSource, false);
        saveCookies(cookies, domainTarget, false);

        List<Cookie> afterBackupCookie1 = getCookies(domainSource);
        List<Cookie> afterBackupCookie2 = getCookies(domainTarget);
        Logger.e("备份后的 Cookie1 : " + afterBackupCookie1);
        Logger.e("备份后的 Cookie2 : " + afterBackupCookie2);
    }

    public void restoreCookies(List<Cookie> oldCookies, String newDomain) {
        saveCookies(oldCookies, newDomain, false);
    }

    /**
     * Each cookie is rebuilt from only its domain, path, expiry, name and value, so secure,
     * httpOnly and host-only flags are not carried over. Setting expiresAt marks every copy as
     * persistent. When clearOld is true, the jar is emptied only after the copies have been built.
     */
    public void saveCookies(List<Cookie> oldCookies, String newDomain, boolean clearOld) {
        if (oldCookies == null) {
            return;
        }

        List<Cookie> cookies = new ArrayList<>();
        for (Cookie oldCookie : oldCookies) {
            Cookie newCookie = new Cookie.Builder()
                    .domain(newDomain)
                    .path(oldCookie.path())
                    .expiresAt(oldCookie.expiresAt())
                    .name(oldCookie.name())
                    .value(oldCookie.value())
                    .build();
            cookies.add(newCookie);
        }

        if (clearOld) {
            apiCookie.clear();
        }

        apiCookie.saveFromResponse(null, cookies);
    }
}
