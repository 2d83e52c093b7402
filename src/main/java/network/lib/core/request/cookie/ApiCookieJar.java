/*
 * Cookie store for OkHttp keyed as "domain|path|name", so same-named cookies for different domains
 * or paths are kept apart. The constructor restores saved entries from the "api_cookies"
 * preferences; saveFromResponse adds or removes cookies in memory and in preferences;
 * loadForRequest returns the unexpired cookies matching a URL. persistent decides only whether new
 * cookies are written, while expired ones are removed from preferences either way.
 */
package network.lib.core.request.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Keeps cookies by domain, path and name, and (when persistent) writes them to
 * SharedPreferences so a session outlives the process.
 */
public class ApiCookieJar implements CookieJar {
    private final SharedPreferences prefs;
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();
    /**
     * Starts true; ApiServiceProvider.init sets it from the config before any request.
     */
    private boolean persistent = true;

    public ApiCookieJar(Context context) {
        prefs = context.getSharedPreferences("api_cookies", Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            // The domain is the key's text before the first '|'; Cookie.parse needs a URL for the
            // default domain and path, and an entry that no longer parses is skipped in memory but
            // left in preferences.
            String domain = e.getKey().substring(0, e.getKey().indexOf('|'));
            Cookie c = Cookie.parse(new HttpUrl.Builder().scheme("http").host(domain).build(), (String) e.getValue());
            if (c != null) {
                cookies.put(e.getKey(), c);
            }
        }
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    /** url may be null: each cookie is kept under its own domain. */
    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie c : list) {
            String key = c.domain() + "|" + c.path() + "|" + c.name();
            // A cookie that arrives already expired, as when a server deletes one with Max-Age=0,
            // removes its key from both memory and preferences.
            if (c.expiresAt() < System.currentTimeMillis()) {
                cookies.remove(key);
                editor.remove(key);
            } else {
                cookies.put(key, c);
                if (persistent) {
                    editor.putString(key, c.toString());
                }
            }
        }
        // apply writes the edits to disk asynchronously.
        editor.apply();
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return getCookies(url);
    }

    public synchronized List<Cookie> getCookies(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Cookie c : cookies.values()) {
            // Expired cookies are filtered out here at read time, but they stay in the map until a
            // response replaces them or clear runs.
            if (c.expiresAt() >= now && c.matches(url)) {
                result.add(c);
            }
        }
        return result;
    }

    /**
     * Returns the first match by name, in the map's insertion order, or null when none matches.
     */
    public Cookie getCookie(HttpUrl url, String name) {
        for (Cookie c : getCookies(url)) {
            if (c.name().equals(name)) {
                return c;
            }
        }
        return null;
    }

    public synchronized List<Cookie> getAllCookies() {
        // A snapshot copy that also includes expired cookies.
        return new ArrayList<>(cookies.values());
    }

    public synchronized void clear() {
        // Empties memory and every saved entry, whether or not persistence is on.
        cookies.clear();
        prefs.edit().clear().apply();
    }
}
