package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.trtc.TRTCCloud;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The API server stand-in's socket and one-to-one call paths (part of stubs/apiserver). The socket
 * (OkHttp's MockWebServer does the WebSocket framing) takes each app that brings a signed-in
 * PHPSESSID cookie and sends it {"cmd", "data"} messages. A call that a caller's app requests goes to
 * the callee as "requestCall", its cancel as "cancelCall"; the callee's waiting call is kept for
 * /mf/call/getRequestCall: a ringing one while it rings, a canceled one until it is fetched. Each call's state
 * follows the callee's answer or refusal and either party's hang-up (which the other party's TRTC hears of): a user
 * who is ringing or talking is busy, a call still talking resumes on a party's new socket ("onCallResume"), and /call/getCallLogs lists them.
 */
final class CallRoutes extends Dispatcher {
    /** How long a call rings: CallService's own ring timeout. */
    private static final long RING_MS = 60_000;

    private final ApiServer server;
    private final MockWebServer socket = new MockWebServer();
    /** The open sockets, by uid. */
    private final Map<String, List<WebSocket>> open = new ConcurrentHashMap<>();
    /** The call waiting for each callee (the getRequestCall answer), with its request time "at". */
    private final Map<String, JsonObject> calls = new ConcurrentHashMap<>();
    private final AtomicInteger nextLogId = new AtomicInteger(1);
    /** Every call, oldest first: {logId, from, to, type, at, state, answeredAt, duration}; state is ringing, answered,
     * declined, canceled or ended. */
    private final List<JsonObject> log = new CopyOnWriteArrayList<>();

    CallRoutes(ApiServer server) {
        this.server = server;
        socket.setDispatcher(this);
    }

    /** Starts the socket on a free loopback port and returns its URL. */
    String start() throws IOException {
        socket.start(InetAddress.getByName("127.0.0.1"), 0);
        return "ws://127.0.0.1:" + socket.getPort() + "/socket";
    }

    void stop() {
        try {
            socket.shutdown();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    void register(Map<String, ApiServer.Handler> handlers) {
        handlers.put("/mf/call/requestCall", c -> {
            JsonObject me = c.me(), callee = server.users.get(c.p("toUid"));
            if (callee == null || callee == me) throw new ApiServer.ApiError(ApiServer.NOT_FOUND, "no such user");
            if (log.stream().anyMatch(call -> party(call, c.p("toUid")) && (state(call).equals("ringing") || state(call).equals("answered")))) {
                throw new ApiServer.ApiError(ApiServer.BUSY, "busy");
            }
            JsonObject data = new JsonObject();
            data.addProperty("uid", Integer.parseInt(me.get("uid").getAsString()));
            data.addProperty("nickname", me.get("nickname").getAsString());
            data.addProperty("type", Integer.parseInt(c.p("type")));
            data.addProperty("rtcType", 1);
            data.addProperty("logId", nextLogId.getAndIncrement());
            data.addProperty("source", "");
            JsonObject waiting = data.deepCopy();
            waiting.add("lastCallId", data.get("logId"));
            waiting.add("lastType", data.get("type"));
            waiting.add("lastFromUid", data.get("uid"));
            waiting.addProperty("callTime", LocalTime.now().truncatedTo(ChronoUnit.SECONDS).toString());
            waiting.addProperty("at", System.currentTimeMillis());
            calls.put(c.p("toUid"), waiting);
            JsonObject call = new JsonObject();
            call.add("logId", data.get("logId"));
            call.add("from", me.get("uid"));
            call.addProperty("to", c.p("toUid"));
            call.add("type", data.get("type"));
            call.add("at", waiting.get("at"));
            call.addProperty("state", "ringing");
            log.add(call);
            send(c.p("toUid"), "requestCall", data);
            return data;
        });
        // The caller gives up: the callee is told, and its waiting call names the caller with nothing to answer.
        handlers.put("/mf/call/cancelCall", c -> {
            JsonObject call = calls.get(c.p("toUid"));
            if (call == null || !call.get("uid").getAsString().equals(c.me().get("uid").getAsString())) {
                throw new ApiServer.ApiError(ApiServer.NOT_FOUND, "no such call");
            }
            call.addProperty("lastFromUid", 0);
            call.addProperty("callTime", "");
            byLogId(call.get("logId").getAsInt()).addProperty("state", "canceled");
            JsonObject data = new JsonObject();
            data.add("uid", call.get("uid"));
            data.add("type", call.get("type"));
            send(c.p("toUid"), "cancelCall", data);
            return null;
        });
        // The callee answers or refuses a ringing call; either party hangs up an answered one.
        handlers.put("/mf/call/answerCall", c -> move(c, "ringing", "answered"));
        handlers.put("/mf/call/refuseCall", c -> move(c, "ringing", "declined"));
        // The party who hangs up leaves the call's TRTC room (the logId); the other party's TRTC hears of it.
        handlers.put("/mf/call/hangUp", c -> {
            move(c, "answered", "ended");
            TRTCCloud.sharedInstance(null).remoteUserLeft(Integer.parseInt(c.p("logId")), c.me().get("uid").getAsString());
            return null;
        });
        // The signed-in user's calls, newest first, 20 a page (page from 1): the other party, the type, the talk time
        // and when (ms).
        handlers.put("/call/getCallLogs", c -> {
            String me = c.me().get("uid").getAsString();
            JsonArray all = new JsonArray();
            for (int i = log.size() - 1; i >= 0; i--) {
                JsonObject call = log.get(i);
                if (!party(call, me)) continue;
                JsonObject other = server.users.get(call.get(call.get("from").getAsString().equals(me) ? "to" : "from").getAsString());
                JsonObject item = new JsonObject();
                item.add("uid", other.get("uid"));
                item.add("nickname", other.get("nickname"));
                item.add("headPic", other.get("headPic"));
                item.add("callType", call.get("type"));
                item.addProperty("duration", call.has("duration") ? call.get("duration").getAsLong() : 0);
                item.add("time", call.get("at"));
                all.add(item);
            }
            return ApiServer.page(all, Integer.parseInt(c.params.getOrDefault("page", "1")), 20);
        });
        handlers.put("/mf/call/getRequestCall", c -> {
            String uid = c.me().get("uid").getAsString();
            JsonObject call = calls.get(uid);
            if (call != null && call.get("lastFromUid").getAsInt() == 0) {
                calls.remove(uid, call); // a canceled call is told once
            } else if (call != null && System.currentTimeMillis() - call.get("at").getAsLong() > RING_MS) {
                calls.remove(uid, call); // it rang out
                call = null;
            }
            if (call != null) return call;
            JsonObject none = new JsonObject();
            none.addProperty("uid", 0);
            none.addProperty("lastCallId", 0);
            none.addProperty("callTime", "");
            none.addProperty("source", "");
            return none;
        });
    }

    /** Moves the call logId from state "from" to "to"; only its callee may, or either party for a hang-up. */
    private Object move(ApiServer.Call c, String from, String to) {
        String me = c.me().get("uid").getAsString();
        JsonObject call = byLogId(Integer.parseInt(c.p("logId")));
        if (call == null || !state(call).equals(from) || !(me.equals(call.get("to").getAsString()) || to.equals("ended") && party(call, me))) {
            throw new ApiServer.ApiError(ApiServer.NOT_FOUND, "no such call");
        }
        long now = System.currentTimeMillis();
        if (to.equals("answered")) call.addProperty("answeredAt", now);
        if (to.equals("ended")) call.addProperty("duration", (now - call.get("answeredAt").getAsLong()) / 1000);
        call.addProperty("state", to);
        calls.computeIfPresent(call.get("to").getAsString(), (k, waiting) -> waiting.get("logId").equals(call.get("logId")) ? null : waiting);
        return null;
    }

    private JsonObject byLogId(int logId) {
        return log.stream().filter(call -> call.get("logId").getAsInt() == logId).findFirst().orElse(null);
    }

    private static boolean party(JsonObject call, String uid) {
        return call.get("from").getAsString().equals(uid) || call.get("to").getAsString().equals(uid);
    }

    /** The call's state; a ringing call that rang out is "missed". */
    private static String state(JsonObject call) {
        String state = call.get("state").getAsString();
        return state.equals("ringing") && System.currentTimeMillis() - call.get("at").getAsLong() > RING_MS ? "missed" : state;
    }

    /** The state of call logId ("ringing", "answered", ...), null for none. */
    String callState(int logId) {
        JsonObject call = byLogId(logId);
        return call == null ? null : state(call);
    }

    boolean socketOpen(String uid) {
        return !open.getOrDefault(uid, List.of()).isEmpty();
    }

    private void send(String uid, String cmd, JsonObject data) {
        for (WebSocket ws : open.getOrDefault(uid, List.of())) ws.send(message(cmd, data));
    }

    private static String message(String cmd, JsonObject data) {
        JsonObject message = new JsonObject();
        message.addProperty("cmd", cmd);
        message.add("data", data);
        return message.toString();
    }

    /** A socket handshake: kept under its signed-in user, refused without one. */
    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String sid = ApiServer.sessionId(request.getHeader("Cookie"));
        String uid = sid == null ? null : server.sessions.get(sid);
        if (uid == null || uid.isEmpty()) return new MockResponse().setResponseCode(401);
        List<WebSocket> mine = open.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>());
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                mine.add(webSocket);
                // A call still talking resumes on either party's new socket, with the seconds talked so far.
                for (JsonObject call : log) {
                    if (!party(call, uid) || !state(call).equals("answered")) continue;
                    JsonObject resume = new JsonObject();
                    resume.add("fromUid", call.get("from"));
                    resume.add("toUid", call.get("to"));
                    resume.add("type", call.get("type"));
                    resume.add("logId", call.get("logId"));
                    resume.addProperty("duration", (System.currentTimeMillis() - call.get("answeredAt").getAsLong()) / 1000);
                    resume.addProperty("rtc", 1);
                    webSocket.send(message("onCallResume", resume));
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                mine.remove(webSocket);
                webSocket.close(1000, null);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                mine.remove(webSocket);
            }
        });
    }
}
