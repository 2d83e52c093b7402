package com.gj.basemodule.websocket.service;

import android.text.TextUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import tv.zenlemex.core.message.GJMessageHelper;

/**
 * The server socket: each text message goes to GJMessageHelper. Its address is the setting
 * "app.socket.url" (a system property); without it there is no connection.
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
        socket = client.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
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
