/*
 * An OkHttp interceptor that removes the Cookie header from any request whose URL path contains
 * ApiPaths.MOBILE_REGISTER_VCODE. Every other request is passed on unchanged.
 */
package com.gj.basemodule.network;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求注册验证码时移除 Cookie 请求头
 */
public class CookieHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request source = chain.request();
        HttpUrl httpUrl = source.url();

        // java.net.URL.getPath excludes the query string, so text matching only in the query does
        // not trigger removal. The match is a substring test, so longer paths that contain the
        // constant are also stripped.
        String encodedPath = httpUrl.url().getPath();
        // 注册时请求验证码的接口才需要移除 cookie
        boolean remove = encodedPath.contains(ApiPaths.MOBILE_REGISTER_VCODE);
        return chain.proceed(remove ? source.newBuilder().removeHeader("Cookie").build() : source);
    }
}
