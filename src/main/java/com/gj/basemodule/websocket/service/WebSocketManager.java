package com.gj.basemodule.websocket.service;

import android.text.TextUtils;

import com.gj.basemodule.network.HttpClientManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import tv.zenlemex.core.message.GJMessageHelper;

/**
 * The server socket: each text message goes to GJMessageHelper. Its address is the setting
 * "app.socket.url" (a system property); without it there is no connection. It carries the
 * signed-in session's cookie.
 */
public class WebSocketManager {
    private static final WebSocketManager INSTANCE = new WebSocketManager();
    private final OkHttpClient client = new OkHttpClient();
    private WebSocket socket;

    public static WebSocketManager getInstance() {
        return INSTANCE;
    }

    /** Drops the current connection and opens a new one. */
    public synchronized void reconnect() {
        if (socket != null) {
            socket.close(1000, null);
            socket = null;
        }
        String url = System.getProperty("app.socket.url");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The server knows the user by the session the API server gave.
        String sid = HttpClientManager.getInstance().getCookieValue(HttpClientManager.CookieKeys.SESSION_ID_COOKIE);
        Request.Builder request = new Request.Builder().url(url);
        if (sid != null) {
            request.header("Cookie", HttpClientManager.CookieKeys.SESSION_ID_COOKIE + "=" + sid);
        }
        socket = client.newWebSocket(request.build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                GJMessageHelper.getInstance().dispatch(text);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                synchronized (WebSocketManager.this) {
                    if (socket == webSocket) {
                        socket = null;
                    }
                }
            }
        });
    }
}
