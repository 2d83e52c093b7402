/*
 * Sends HTTP requests built from a request object's public fields and emits the raw response body
 * as a string. init must run first: it stores the RequestConfig and builds the shared OkHttpClient
 * with the cookie jar, timeouts, fixed headers, network interceptors and optional logging. get,
 * post and upload each take the URL from url(), take the fields from params(), and pass the built
 * request to call(). call runs it synchronously inside Observable.fromCallable, so nothing is sent
 * until subscription, and the subscribing scheduler decides the thread. execute and request just
 * forward to get and post.
 */
package lib.base.core.network;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

import app.framework.http.request.BaseRequest;
import io.reactivex.Observable;
import network.lib.core.request.RequestConfig;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import tv.zenlemex.core.network.exception.NetworkException;

/**
 * The app's HTTP client. get/execute send the request bean's public fields as query parameters,
 * post/request as a form, upload as multipart with File fields as file parts. Each emits the raw
 * response body.
 */
public class ApiServiceProvider {
    /**
     * Created eagerly; client stays null until init has run.
     */
    private static final ApiServiceProvider instance = new ApiServiceProvider();
    private OkHttpClient client;
    private RequestConfig config;

    public static ApiServiceProvider getInstance() {
        return instance;
    }

    /**
     * Calling init again replaces the client; the cookie jar's persistence flag is set here from
     * the config before any request goes out.
     */
    public void init(RequestConfig config) {
        this.config = config;
        config.cookieJar.setPersistent(config.persistCookie);
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .cookieJar(config.cookieJar)
                .connectTimeout(config.connectTimeout, config.timeUnit)
                .readTimeout(config.readTimeout, config.timeUnit)
                .writeTimeout(config.writeTimeout, config.timeUnit)
                .addInterceptor(chain -> {
                    // Copies every configured header onto each request, replacing any header of
                    // the same name already there.
                    Request.Builder rb = chain.request().newBuilder();
                    for (Map.Entry<String, String> h : config.headers.entrySet()) {
                        rb.header(h.getKey(), h.getValue());
                    }
                    return chain.proceed(rb.build());
                });
        // Network interceptors see the request as sent, Cookie header included.
        for (okhttp3.Interceptor i : config.interceptors) {
            // Added in list order; as network interceptors they run after the application
            // interceptors and the cookie jar.
            builder.addNetworkInterceptor(i);
        }
        if (config.enableLog) {
            // Added after the header interceptor, so it runs inside it and logs the request with
            // headers applied; it logs the status code for any response, but a thrown IOException
            // skips the log line.
            builder.addInterceptor(chain -> {
                Response r = chain.proceed(chain.request());
                Log.d("ApiServiceProvider", chain.request().method() + " " + chain.request().url() + " -> " + r.code());
                return r;
            });
        }
        client = builder.build();
    }

    public Observable<String> get(BaseRequest request) {
        return Observable.fromCallable(() -> {
            // url() has already appended the common params, and request fields follow them as
            // query parameters; each value goes through String.valueOf, so an int field holding 5
            // sends "5".
            HttpUrl.Builder url = url(request).newBuilder();
            for (Map.Entry<String, Object> p : params(request).entrySet()) {
                url.addQueryParameter(p.getKey(), String.valueOf(p.getValue()));
            }
            return call(new Request.Builder().url(url.build()).build());
        });
    }

    public Observable<String> post(BaseRequest request) {
        return Observable.fromCallable(() -> {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> p : params(request).entrySet()) {
                form.add(p.getKey(), String.valueOf(p.getValue()));
            }
            // The fields travel as a form-encoded body, while the common params stay in the query
            // string.
            return call(new Request.Builder().url(url(request)).post(form.build()).build());
        });
    }

    public Observable<String> upload(BaseRequest request) {
        return Observable.fromCallable(() -> {
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> p : params(request).entrySet()) {
                // File values become octet-stream parts named after the file; every other value
                // becomes a text part.
                if (p.getValue() instanceof File) {
                    File f = (File) p.getValue();
                    body.addFormDataPart(p.getKey(), f.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), f));
                } else {
                    body.addFormDataPart(p.getKey(), String.valueOf(p.getValue()));
                }
            }
            return call(new Request.Builder().url(url(request)).post(body.build()).build());
        });
    }

    /**
     * Alias for get.
     */
    public Observable<String> execute(BaseRequest request) {
        return get(request);
    }

    /**
     * Alias for post.
     */
    public Observable<String> request(BaseRequest request) {
        return post(request);
    }

    private HttpUrl url(BaseRequest request) {
        // parse returns null for a relative path such as "user/info", which is then resolved
        // against baseUrl; an absolute URL is used as is.
        HttpUrl url = HttpUrl.parse(request.url);
        if (url == null) {
            url = HttpUrl.get(config.baseUrl).resolve(request.url);
        }
        HttpUrl.Builder b = url.newBuilder();
        for (Map.Entry<String, String> p : config.commonParams.entrySet()) {
            b.addQueryParameter(p.getKey(), p.getValue());
        }
        return b.build();
    }

    /**
     * getFields also returns inherited public fields; statics, the url field and null values are
     * skipped, so an unset optional field is simply not sent, and LinkedHashMap keeps the order
     * reflection returned.
     */
    private static Map<String, Object> params(BaseRequest request) throws IllegalAccessException {
        Map<String, Object> params = new java.util.LinkedHashMap<>();
        for (Field f : request.getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers()) || f.getName().equals("url")) {
                continue;
            }
            Object v = f.get(request);
            if (v != null) {
                params.put(f.getName(), v);
            }
        }
        return params;
    }

    private String call(Request request) {
        // try-with-resources closes the response once the body is read; a non-2xx code or an
        // IOException becomes a NetworkException, which fromCallable delivers to the subscriber as
        // onError.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new NetworkException("HTTP " + response.code(), null);
            }
            return response.body().string();
        } catch (IOException e) {
            throw new NetworkException(e.getMessage(), e);
        }
    }
}
