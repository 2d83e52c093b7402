/*
 * A process-wide singleton that configures the shared HTTP stack and exposes cookie lookups. init
 * must run first. It optionally installs a debug logger and collects version, platform, package
 * id, channel, device name and Android version as common request parameters. It then builds one
 * ApiCookieJar and a RequestConfig around it, wraps the jar in a DomainCookieStore and runs that
 * store's one-time migration. Finally it passes the config to ApiServiceProvider and registers a
 * Gson parser factory. The cookie methods delegate to the store, which is null before init:
 * getCookieValue then returns null through its catch, while the other methods throw
 * NullPointerException.
 */
package com.gj.basemodule.network;

import android.content.Context;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.LogcatLogStrategy;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

import com.gj.basemodule.common.Constants;
import com.gj.basemodule.utils.ChannelUtils;
import com.gj.basemodule.utils.DeviceUtils;
import com.gj.basemodule.utils.UserAgentUtils;
import com.gj.basemodule.utils.VersionUtils;

import network.lib.core.parse.ParserManager;
import network.lib.core.parse.factory.GsonFactory;
import lib.base.core.network.ApiServiceProvider;
import network.lib.core.request.RequestConfig;
import network.lib.core.request.cookie.ApiCookieJar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;

public class HttpClientManager {

    /**
     * These are the cookie names used by the stores; DomainCookieStore uses UID_COOKIE to choose
     * which cookie set survives migration.
     */
    public interface CookieKeys {

        String SESSION_ID_COOKIE = "PHPSESSID";
        String UID_COOKIE = "uid";
    }

    private DomainCookieStore cookieStore;

    private HttpClientManager() {
    }

    /**
     * The holder idiom creates the instance on first use, relying on class initialization for
     * thread safety.
     */
    public static HttpClientManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * In release builds no adapter is added here, so the Logger calls in this package gain no
     * Android output from this setup.
     */
    private void initLogger(boolean isDebug) {
        if (isDebug) {
            FormatStrategy logConfig = PrettyFormatStrategy.newBuilder().logStrategy(new LogcatLogStrategy())
                    .methodCount(1)
                    .showThreadInfo(true)
                    .tag("AppLog").build();
            Logger.addLogAdapter(new AndroidLogAdapter(logConfig));
        }
    }

    /**
     * 获取所有cookie
     */
    public List<Cookie> getAllCookies() {
        return cookieStore.getAllCookies();
    }

    /**
     * 根据域名获取cookie
     */
    public List<Cookie> getCookiesByDomain(String domain) {
        return cookieStore.getCookies(domain);
    }


    /**
     * 获取cookie值
     *
     * @param cookieKey cookie名称
     */
    public String getCookieValue(String cookieKey) {
        // This catches any exception, including the NullPointerException raised when init has not
        // run, and turns it into a null result.
        try {
            return cookieStore.getCookieValue(cookieKey);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取旧域名下的cookie
     */
    public List<Cookie> getCookiesByOldDomain(String oldDomain) {
        return cookieStore.getCookiesByOldDomain(oldDomain);
    }

    public void init(Context ctx, String baseUrl, boolean isDebug) {
        initLogger(isDebug);
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("version", VersionUtils.getVersionName());
        paramMap.put("platform", "android");
        paramMap.put("packageId", Constants.PACKAGE_ID);
        paramMap.put("channel", ChannelUtils.getChannel(ctx));
        try {
            // The device name is URL-encoded as UTF-8 before being sent as a parameter. If
            // encoding fails, the deviceName key is simply left out.
            String deviceName = URLEncoder.encode(DeviceUtils.getDeviceName(), "UTF-8");
            paramMap.put("deviceName", deviceName);
        } catch (UnsupportedEncodingException ignored) {
        }
        paramMap.put("androidVersion", DeviceUtils.getAndroidVersion());
        // The jar is given the application context rather than the caller's context, so it does
        // not keep the caller alive.
        ApiCookieJar apiCookie = new ApiCookieJar(ctx.getApplicationContext());
        RequestConfig requestConfig = new RequestConfig.Builder(ctx)
                .baseUrl(baseUrl)
                .cookieJar(apiCookie)
                .persistCookie(true)
                .addHeader("User-Agent", UserAgentUtils.getUserAgent())
                .commonParams(paramMap)
                .addInterceptor(new CookieHeaderInterceptor())
                .enableLog(true)
                .connectTimeout(30)
                .readTimeout(30)
                .writeTimeout(60)
                .timeUnit(TimeUnit.SECONDS)
                .build();
        // The migration runs before ApiServiceProvider receives this config. Both use the same
        // jar, so any copied cookies are already stored before a request can be built from the
        // provider.
        cookieStore = new DomainCookieStore(apiCookie);
        cookieStore.migrateCookies();
        ApiServiceProvider.getInstance().init(requestConfig);

        // 注册解析工厂
        ParserManager.getInstance().setFactory(new GsonFactory());
    }


    /**
     * This adds the given cookies under the domain without clearing the jar, so existing cookies
     * remain.
     */
    public void restoreCookies(List<Cookie> cookies, String domain) {
        cookieStore.restoreCookies(cookies, domain);
    }

    private static class InstanceHolder {
        private static final HttpClientManager INSTANCE = new HttpClientManager();
    }
}
