package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;

/**
 * Stands in for the app's API server, which can't be had here. A JDK HttpServer on 127.0.0.1
 * (a free port) answers the paths the app calls with {code, msg, data}, computed from the requests
 * it has had and from data.json beside this file: sign-in sets the PHPSESSID and uid cookies,
 * getMyInfo reads the signed-in user, follows, coins, gifts, rooms and seats, stories and ranks
 * are kept in memory; CallRoutes adds the socket and the call paths. Uploaded files are kept in memory and served
 * under /uploads/, the placeholder pictures in files/ beside data.json under their own paths, and both are answered
 * as absolute URLs on the server's address. Start: java apiserver.ApiServer [port] [data file]
 * (see README).
 */
public class ApiServer {
    static final int NOT_LOGGED_IN = 10001, BAD_PARAM = 10002, WRONG_PASSWORD = 10003, WRONG_CODE = 10004,
            NOT_FOUND = 20001, NO_COINS = 30001, BUSY = 40001, NO_DATING_VIDEO = 50202;
    /** Pairs with SecureStore's "public_key" (PKCS#8, Base64). */
    private static final String PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBALUz9B1rMzsFidJ8diOEk14jlWlJs6fnR4iqTHiDWO9348tXqxlHu+DyXXVW0kBwTi9bR1lH0v5X1zhKn2ZuJE5x1AtSU9ekS4sktCoIOP4OAxsyi9OF6zgR1ChHiWq3anlqOtM76D8u95naCPEA8DLAYb1T9EtnxeU+x6AvGE+BAgMBAAECgYB99o2+XaURZHo4fhjJ/AFNscLNnFRtZdNOZ8QdCoGqhlcuJdVlD37FkvXw+dfSv786IGPq5okAEiQkl4tTc0F8suzwgBPbl66D+lYYnLYu0hIKukTTMTeuN5G857+g5Ij4Oxda976b5HfchjIyGHwlPrhnB1hcQ/d5IwuMSA9EuQJBAN/gEaYc0OAqNg+p+zBtJiL2KxZ3Zf9gRD3nXn8Xy59qrjg+Xr+JnU+qTdfNYQcwxiGBeVHY3Wv1ORgee7mER+sCQQDPNFdIdfDjNC5cbQIhyRqYI826x7HmXi6Hwy5QRLWJNF++jwPTYUC+aJElrLKtDi9GxM/FScpREj4RWUwWkjdDAkAwLfCeZyUsmOj5hgNg8Jx8ea3cL+Xrh7Qn/lr/zwcrT7IeuI17ewo30tbd0n1HJt/85fhN/PXp/eRDpIvL6QPxAkEAoias05jwrW1NhqkMDRKLDFqgijXyo3w636W/3bMXecsRzlevP8GQ4DGGvTv8C+/Y0YH9sr//YxhqmDsQj21XbwJAb0asTNalDoVU2BtohOdHmRCbOIvgppVLPk91W2jHszmN8RAcAmhu5OdXFRnDYWKZVhDnrc8C47VsfZS0qk6eVw==";

    interface Handler {
        Object handle(Call c);
    }

    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: its parameters, its session and the cookies to set. */
    class Call {
        final Map<String, String> params = new HashMap<>();
        final HttpExchange ex;
        String sid, text;

        Call(HttpExchange ex) {
            this.ex = ex;
        }

        String p(String name) {
            String v = params.get(name);
            if (v == null || v.isEmpty()) throw new ApiError(BAD_PARAM, "missing " + name);
            return v;
        }

        /** A field the app seals with its RSA public key (EncryptUtils), opened with the private key. */
        String sealed(String name) {
            try {
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(
                        new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY))));
                return new String(cipher.doFinal(Base64.getMimeDecoder().decode(p(name))), StandardCharsets.UTF_8);
            } catch (GeneralSecurityException | IllegalArgumentException e) {
                throw new ApiError(BAD_PARAM, "bad " + name);
            }
        }

        JsonObject me() {
            String uid = sid == null ? null : sessions.get(sid);
            if (uid == null || uid.isEmpty()) throw new ApiError(NOT_LOGGED_IN, "not logged in");
            return users.get(uid);
        }

        JsonObject signIn(JsonObject user) {
            sid = UUID.randomUUID().toString().replace("-", "");
            sessions.put(sid, user.get("uid").getAsString());
            ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + sid + "; Path=/");
            ex.getResponseHeaders().add("Set-Cookie", "uid=" + user.get("uid").getAsString() + "; Path=/; Max-Age=2592000");
            JsonObject p = publicUser(user);
            user.remove("isNew");
            return p;
        }
    }

    private final JsonObject data;
    /** The shipped pictures that data.json names by their paths, and the uploads by theirs. */
    private final File files;
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final AtomicInteger uploaded = new AtomicInteger();
    private String base;
    private final Map<String, Handler> handlers = new HashMap<>();
    final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, String> verified = new ConcurrentHashMap<>();
    private final Map<String, String> lastCookie = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> follows = new ConcurrentHashMap<>(), blacks = new ConcurrentHashMap<>(),
            storyLikes = new ConcurrentHashMap<>(), greeted = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> remarks = new ConcurrentHashMap<>();
    /** Log lines the app uploaded. */
    final List<String> logs = new ArrayList<>();
    private final List<JsonObject> stories = new ArrayList<>(), momentVideos = new ArrayList<>(), moments = new ArrayList<>();
    private final Map<String, String[]> seats = new ConcurrentHashMap<>();
    /** Seated users whose mic is off. */
    private final Set<String> micOff = ConcurrentHashMap.newKeySet();
    private final Map<String, Long> giftRank = new ConcurrentHashMap<>();
    /** Coins given, by "from|to". */
    private final Map<String, Long> given = new ConcurrentHashMap<>();
    /** Gifts sent in a room: {rid, uid (sender), cost, date, to (receiver)}. */
    private final List<JsonObject> roomGifts = new ArrayList<>();
    /** Startup rewards waiting for their user, by uid. */
    private final Map<String, JsonArray> startupRewards = new ConcurrentHashMap<>();
    private final CallRoutes callRoutes = new CallRoutes(this);
    private ImRoutes im;
    private HttpServer server;
    private String socketUrl;
    private int nextId = 1;

    public ApiServer(File dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        files = new File(dataFile.getAbsoluteFile().getParentFile(), "files");
        for (JsonElement u : data.getAsJsonArray("users")) {
            users.put(u.getAsJsonObject().get("uid").getAsString(), u.getAsJsonObject());
        }
        for (JsonElement r : data.getAsJsonArray("rooms")) {
            seats.put(r.getAsJsonObject().get("rid").getAsString(), new String[r.getAsJsonObject().get("seats").getAsInt()]);
        }
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("startupRewards").entrySet()) {
            startupRewards.put(e.getKey(), e.getValue().getAsJsonArray());
        }
        if (data.has("moments")) {
            for (JsonElement m : data.getAsJsonArray("moments")) {
                JsonObject moment = m.getAsJsonObject().deepCopy();
                moment.addProperty("momentId", String.valueOf(moments.size() + 1));
                moments.add(moment);
            }
        }
        routes();
    }

    /** Starts on 127.0.0.1; port 0 takes a free one. Returns the port. */
    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
        socketUrl = callRoutes.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        absolute(data);
        moments.forEach(this::absolute);
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        server.stop(0);
        callRoutes.stop();
    }

    /** The socket's URL, for the app's "app.socket.url" setting. */
    public String socketUrl() {
        return socketUrl;
    }

    /** The Cookie header the last request to path carried ("" for none, null if none came). */
    public String lastCookieHeader(String path) {
        return lastCookie.get(path);
    }

    /** Whether the user's app has the socket open. */
    public boolean socketOpen(String uid) {
        return callRoutes.socketOpen(uid);
    }

    /** The state of call logId: ringing, answered, declined, canceled, ended or missed; null for none. */
    public String callState(int logId) {
        return callRoutes.callState(logId);
    }

    /** The SMS code last sent to a mobile (the stand-in's SMS delivery). */
    public String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    private void routes() {
        im = ImRoutes.register(this, handlers);
        callRoutes.register(handlers);
        // App
        handlers.put("/app/init", c -> {
            if (c.sid == null || !sessions.containsKey(c.sid)) {
                c.sid = UUID.randomUUID().toString().replace("-", "");
                sessions.put(c.sid, "");
                c.ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + c.sid + "; Path=/");
            }
            return null;
        });
        handlers.put("/app/getConfig", c -> data.get("config"));
        handlers.put("/app/getLastestVersion/platform/android", c -> data.get("latestVersion"));
        handlers.put("/app/getLevelConfig", c -> data.get("levelConfig"));
        handlers.put("/app/getMedalsConfig", c -> data.get("medalsConfig"));
        handlers.put("/app/reportDeviceId", c -> null);
        handlers.put("/app/reportJPushRegisterationId", c -> {
            c.p("registrationId");
            return null;
        });
        handlers.put("/effect/senseTime", c -> data.get("senseModel"));
        // Sign-in and account
        handlers.put("/user/login", c -> {
            JsonObject u = byField("username", c.p("username"));
            if (u == null || !u.get("password").getAsString().equals(c.p("password"))) {
                throw new ApiError(WRONG_PASSWORD, "wrong account or password");
            }
            return c.signIn(u);
        });
        for (String path : new String[]{"/user/sendLoginSms", "/user/getMobileRegisterVCode2", "/user/getMobileBindVCode",
                "/user/getMobileModifyVCode2"}) {
            handlers.put(path, c -> {
                String code = String.valueOf(1000 + new Random().nextInt(9000));
                String mobile = c.sealed("mobile");
                smsCodes.put(mobile, code);
                System.out.println("apiserver: SMS code " + code + " to " + mobile);
                return null;
            });
        }
        handlers.put("/user/smsLogin", c -> {
            String mobile = checkCode(c.p("code"));
            JsonObject u = byField("mobile", mobile);
            return c.signIn(u != null ? u : newUser(mobile, mobile));
        });
        handlers.put("/user/checkLoginMobileVCode", c -> {
            if (!smsCodes.containsValue(c.p("code"))) throw new ApiError(WRONG_CODE, "wrong code");
            return null;
        });
        // The register code goes out without a session; checking it ties its mobile to the session.
        handlers.put("/user/checkMobileVCode", c -> {
            if (c.sid == null) throw new ApiError(NOT_LOGGED_IN, "no session");
            verified.put(c.sid, checkCode(c.p("verifyCode")));
            return null;
        });
        handlers.put("/user/mobileRegister", c -> {
            String mobile = c.sid == null ? null : verified.remove(c.sid);
            if (mobile == null) throw new ApiError(WRONG_CODE, "mobile not verified");
            JsonObject u = newUser(mobile, mobile);
            u.addProperty("password", c.sealed("password"));
            u.addProperty("nickname", c.p("nickname"));
            u.addProperty("sex", Integer.parseInt(c.p("gender")));
            c.signIn(u);
            return null;
        });
        handlers.put("/user/mobileBind", c -> {
            JsonObject u = byField("mobile", checkCode(c.p("verifyCode")));
            if (u == null) throw new ApiError(NOT_FOUND, "no such user");
            u.addProperty("password", c.sealed("password"));
            return verifyResult();
        });
        handlers.put("/user/recordMobile", c -> {
            c.me().addProperty("mobile", checkCode(c.p("verifyCode")));
            return verifyResult();
        });
        handlers.put("/app/visitor", c -> {
            if (c.sid != null) sessions.put(c.sid, "");
            return null;
        });
        // Third-party sign-in: the account is found (or made) by its open id.
        for (String path : new String[]{"/user/QQLogin", "/user/WxLogin", "/user/jiguangMobileLogin"}) {
            handlers.put(path, c -> {
                String key = c.params.containsKey("token") ? c.p("token") : c.p("openId");
                JsonObject u = byField("openId", key);
                if (u == null) {
                    u = newUser(key, "");
                    u.addProperty("openId", key);
                }
                return c.signIn(u);
            });
        }
        handlers.put("/user/weiboLogin", c -> {
            c.me().addProperty("weiboId", c.p("userId"));
            return null;
        });
        handlers.put("/User/wxBind", c -> {
            c.me().addProperty("openId", c.p("openId"));
            return null;
        });
        handlers.put("/user/logout", c -> {
            c.me();
            sessions.put(c.sid, "");
            return null;
        });
        handlers.put("/user/modifyPassword", c -> {
            c.me().addProperty("password", c.p("password"));
            return null;
        });
        handlers.put("/user/updateInfo", c -> {
            JsonObject me = c.me();
            for (String f : new String[]{"nickname", "birthday", "desc", "headIcon"}) {
                if (c.params.containsKey(f)) me.addProperty(f.equals("headIcon") ? "headPic" : f, c.params.get(f));
            }
            if (c.params.containsKey("sex")) me.addProperty("sex", Integer.parseInt(c.params.get("sex")));
            return null;
        });
        handlers.put("/user/position", c -> {
            JsonObject me = c.me();
            me.addProperty("latitude", Double.parseDouble(c.p("latitude")));
            me.addProperty("longitude", Double.parseDouble(c.p("longitude")));
            return null;
        });
        handlers.put("/mf/user/getMyInfo", c -> {
            JsonObject u = publicUser(c.me());
            String uid = u.get("uid").getAsString();
            u.addProperty("id", uid);
            u.addProperty("beautyId", uid);
            u.addProperty("mf_coin", u.get("coins").getAsLong());
            u.addProperty("attentionNum", followsOf(uid).size());
            u.addProperty("fansNum", follows.values().stream().filter(f -> f.contains(uid)).count());
            return u;
        });
        handlers.put("/mf/dating/switch", c -> {
            int status = Integer.parseInt(c.p("status"));
            if (status == 1 && !c.me().has("videoUrl")) throw new ApiError(NO_DATING_VIDEO, "upload a dating video first");
            c.me().addProperty("datingStatus", status);
            return null;
        });
        handlers.put("/mf/dating/info", c -> {
            JsonObject me = c.me(), r = new JsonObject();
            r.addProperty("datingStatus", me.has("datingStatus") ? me.get("datingStatus").getAsInt() : 0);
            for (String f : new String[]{"videoUrl", "cover"}) if (me.has(f)) r.add(f, me.get(f));
            return r;
        });
        handlers.put("/mf/dating/saveVideo", c -> {
            JsonObject me = c.me();
            me.addProperty("videoUrl", c.p("video"));
            me.addProperty("cover", c.p("cover"));
            return handlers.get("/mf/dating/info").handle(c);
        });
        // The users whose video dating is open, with their dating video (guests too), by uid.
        for (String path : new String[]{"/mf/dating/list", "/mf/visitor/datingList"}) {
            handlers.put(path, c -> {
                String me = c.sid == null ? "" : sessions.getOrDefault(c.sid, "");
                JsonArray list = new JsonArray();
                users.values().stream().filter(u -> !u.get("uid").getAsString().equals(me) && u.has("videoUrl")
                                && u.has("datingStatus") && u.get("datingStatus").getAsInt() == 1)
                        .sorted((a, b) -> a.get("uid").getAsString().compareTo(b.get("uid").getAsString()))
                        .forEach(u -> list.add(publicUser(u)));
                return list;
            });
        }
        handlers.put("/mf/moment/saveVideo", c -> {
            JsonObject moment = new JsonObject();
            moment.addProperty("momentId", c.p("momentId"));
            moment.addProperty("uid", c.me().get("uid").getAsString());
            moment.addProperty("type", c.p("type"));
            moment.addProperty("videoUrl", c.p("video"));
            moment.addProperty("cover", c.p("cover"));
            synchronized (momentVideos) {
                momentVideos.add(moment);
            }
            return moment;
        });
        // A published moment: its text with up to nine images, or a video with its cover.
        handlers.put("/mf/moment/publish", c -> {
            JsonObject moment = new JsonObject();
            moment.addProperty("uid", c.me().get("uid").getAsString());
            moment.addProperty("type", c.p("type"));
            JsonArray images = new JsonArray();
            for (String f : new String[]{"content", "video", "cover", "image0", "image1", "image2", "image3", "image4",
                    "image5", "image6", "image7", "image8"}) {
                String v = c.params.get(f);
                if (v == null || v.isEmpty()) continue;
                if (f.startsWith("image")) images.add(v); else moment.addProperty(f, v);
            }
            moment.add("images", images);
            synchronized (moments) {
                moment.addProperty("momentId", String.valueOf(moments.size() + 1));
                moments.add(moment);
            }
            return moment;
        });
        // Moments newest first, in the form the app's DynamicBean reads (id, author, content, pic, counts).
        handlers.put("/mf/moment/list", c -> {
            c.me();
            JsonArray list = new JsonArray();
            synchronized (moments) {
                for (int i = moments.size() - 1; i >= 0; i--) {
                    JsonObject m = moments.get(i), author = user(m.get("uid").getAsString()), item = new JsonObject();
                    item.addProperty("id", Long.parseLong(m.get("momentId").getAsString()));
                    for (String f : new String[]{"uid", "nickname", "headPic", "sex"}) item.add(f, author.get(f));
                    item.add("content", m.get("content"));
                    JsonArray pic = new JsonArray();
                    for (JsonElement url : m.getAsJsonArray("images")) {
                        JsonObject p = new JsonObject();
                        p.add("url", url);
                        pic.add(p);
                    }
                    item.add("pic", pic);
                    item.addProperty("replyNum", m.has("replies") ? m.getAsJsonArray("replies").size() : 0);
                    item.addProperty("likeNum", storyLikes.getOrDefault("moment:" + m.get("momentId").getAsString(), Set.of()).size());
                    list.add(item);
                }
            }
            return list;
        });
        // A moment's comments, as the app's DynamicCommentBean reads them.
        handlers.put("/mf/momentReply/list", c -> {
            JsonArray list = new JsonArray();
            synchronized (moments) {
                for (JsonObject m : moments) {
                    if (!m.get("momentId").getAsString().equals(c.p("momentId")) || !m.has("replies")) continue;
                    JsonArray replies = m.getAsJsonArray("replies");
                    for (int i = 0; i < replies.size(); i++) {
                        JsonObject r = replies.get(i).getAsJsonObject().deepCopy(), author = user(r.get("uid").getAsString());
                        r.addProperty("id", i + 1);
                        for (String f : new String[]{"nickname", "headPic", "sex"}) r.add(f, author.get(f));
                        list.add(r);
                    }
                }
            }
            return list;
        });
        // Who likes me, newest first: time as "yyyy-MM-dd HH:mm" and date in ms (the row reads both), a day label
        // on the first like of each day, isManualGreet once greeted.
        handlers.put("/mf/user/likeList", c -> {
            String me = c.me().get("uid").getAsString();
            JsonArray list = new JsonArray();
            String lastDay = "";
            JsonElement likes = data.has("likes") ? data.getAsJsonObject("likes").get(me) : null;
            for (JsonElement l : likes == null ? new JsonArray() : likes.getAsJsonArray()) {
                JsonObject like = l.getAsJsonObject(), u = user(like.get("uid").getAsString()), item = new JsonObject();
                LocalDateTime at = LocalDateTime.parse(like.get("at").getAsString());
                for (String f : new String[]{"uid", "nickname", "headPic"}) item.add(f, u.get(f));
                item.addProperty("sex", u.get("sex").getAsString());
                item.addProperty("age", Math.max(age(u), 0));
                item.addProperty("time", at.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
                item.addProperty("date", at.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
                item.addProperty("isShowLabel", !at.toLocalDate().toString().equals(lastDay));
                item.addProperty("isManualGreet", greeted.getOrDefault(me, Set.of()).contains(u.get("uid").getAsString()) ? 1 : 0);
                lastDay = at.toLocalDate().toString();
                list.add(item);
            }
            return list;
        });
        // The family square: every family, in the form the app's FamilyCreateResponse reads.
        handlers.put("/mf/family/rank", c -> {
            String me = c.me().get("uid").getAsString();
            JsonArray list = new JsonArray();
            for (JsonElement f : data.getAsJsonArray("families")) {
                JsonObject family = f.getAsJsonObject(), item = new JsonObject();
                synchronized (family) {
                    item.add("fid", family.get("familyId"));
                    item.add("name", family.get("name"));
                    item.addProperty("guestAccess", "0");
                    item.addProperty("hasFamily", family.getAsJsonArray("members").contains(new JsonPrimitive(me)));
                    item.addProperty("pNum", family.getAsJsonArray("members").size());
                }
                list.add(item);
            }
            return list;
        });
        handlers.put("/mf/family/apply", c -> {
            String me = c.me().get("uid").getAsString();
            JsonObject family = family(c.p("fid"));
            synchronized (family) {
                if (family.getAsJsonArray("members").contains(new JsonPrimitive(me))) throw new ApiError(BAD_PARAM, "already a member");
                if (!family.has("applies")) family.add("applies", new JsonArray());
                if (family.getAsJsonArray("applies").contains(new JsonPrimitive(me))) throw new ApiError(BAD_PARAM, "already applied");
                family.getAsJsonArray("applies").add(me);
            }
            return null;
        });
        // Members: the first is the patriarch (1) unless roles say otherwise, the rest members (3); hostIdentity is mine.
        // Age is from the birthday, contribute the coins the member has given, and the role labels show to members only.
        handlers.put("/mf/family/members", c -> {
            String me = c.me().get("uid").getAsString();
            JsonObject family = family(c.p("fid"));
            JsonArray list = new JsonArray();
            synchronized (family) {
                JsonArray members = family.getAsJsonArray("members");
                for (JsonElement m : members) {
                    JsonObject u = user(m.getAsString()), item = new JsonObject();
                    for (String f : new String[]{"uid", "nickname", "headPic", "sex"}) item.add(f, u.get(f));
                    item.add("signature", u.get("desc"));
                    item.addProperty("identity", identity(family, m.getAsString()));
                    item.addProperty("hostIdentity", members.contains(new JsonPrimitive(me)) ? identity(family, me) : 0);
                    item.addProperty("age", Math.max(age(u), 0));
                    item.addProperty("contribute", String.valueOf(given.entrySet().stream()
                            .filter(e -> e.getKey().startsWith(m.getAsString() + "|")).mapToLong(Map.Entry::getValue).sum()));
                    item.addProperty("isShowLabel", members.contains(new JsonPrimitive(me)));
                    list.add(item);
                }
            }
            return list;
        });
        handlers.put("/mf/family/updateRole", c -> {
            JsonObject family = managed(c);
            synchronized (family) {
                if (!family.has("roles")) family.add("roles", new JsonObject());
                family.getAsJsonObject("roles").addProperty(c.p("uid"), Integer.parseInt(c.p("identity")));
            }
            return null;
        });
        handlers.put("/mf/family/kickMember", c -> {
            JsonObject family = managed(c);
            synchronized (family) {
                family.getAsJsonArray("members").remove(new JsonPrimitive(c.p("uid")));
            }
            return null;
        });
        handlers.put("/mf/family/acceptInvite", c -> {
            String uid = c.me().get("uid").getAsString();
            for (JsonElement f : data.getAsJsonArray("families")) {
                JsonObject family = f.getAsJsonObject();
                synchronized (family) {
                    if (family.getAsJsonArray("invites").remove(new JsonPrimitive(c.p("inviteId")))) {
                        family.getAsJsonArray("members").add(uid);
                        c.me().addProperty("guestFid", family.get("familyId").getAsString());
                        return null;
                    }
                }
            }
            throw new ApiError(NOT_FOUND, "invite expired");
        });
        // Follows, blacklist, remarks
        handlers.put("/user/attention", c -> {
            String uid = user(c.p("attentionUid")).get("uid").getAsString();
            followsOf(c.me().get("uid").getAsString()).add(uid);
            return null;
        });
        handlers.put("/user/removeAttention", c -> {
            followsOf(c.me().get("uid").getAsString()).remove(c.p("removeAttentionUid"));
            return null;
        });
        handlers.put("/mf/business/greet", c -> {
            Set<String> mine = greeted.computeIfAbsent(c.me().get("uid").getAsString(), k -> ConcurrentHashMap.newKeySet());
            JsonArray sent = new JsonArray();
            for (String uid : c.p("uids").split(",")) {
                if (mine.add(user(uid).get("uid").getAsString())) sent.add(uid);
            }
            JsonObject r = new JsonObject();
            r.add("uids", sent);
            return r;
        });
        // The user's auto greeting as data.json sets it (text, image and voice parts); {} when she has none.
        handlers.put("/mf/greet/getAutoGreetContent", c -> c.me().has("autoGreet") ? c.me().get("autoGreet") : new JsonObject());
        // The heart recommendation: the other users, of the other sex where mine is known.
        handlers.put("/mf/business/heartRecommend", c -> {
            JsonObject me = c.me();
            int sex = me.get("sex").getAsInt();
            JsonArray list = new JsonArray();
            for (JsonObject u : users.values()) {
                if (u != me && (sex == 0 || u.get("sex").getAsInt() != sex)) list.add(publicUser(u));
            }
            return list;
        });
        // The lobby (guests too): the other users by uid, of sex (0 any) and within ageMin-ageMax where the age is
        // known, 20 a page (page from 1).
        for (String path : new String[]{"/mf/business/list", "/mf/visitor/businessList"}) {
            handlers.put(path, c -> {
                String me = c.sid == null ? "" : sessions.getOrDefault(c.sid, "");
                int sex = Integer.parseInt(c.params.getOrDefault("sex", "0")), page = Integer.parseInt(c.params.getOrDefault("page", "1"));
                int min = Integer.parseInt(c.params.getOrDefault("ageMin", "0")), max = Integer.parseInt(c.params.getOrDefault("ageMax", "200"));
                JsonArray list = new JsonArray();
                users.values().stream().sorted((a, b) -> a.get("uid").getAsString().compareTo(b.get("uid").getAsString())).forEach(u -> {
                    long age = age(u);
                    if (!u.get("uid").getAsString().equals(me) && (sex == 0 || u.get("sex").getAsInt() == sex) && (age < 0 || age >= min && age <= max)) {
                        JsonObject item = publicUser(u);
                        item.addProperty("age", Math.max(age, 0));
                        list.add(item);
                    }
                });
                return page(list, page, 20);
            });
        }
        handlers.put("/app/uploadLog", c -> {
            if (c.text == null || c.text.isEmpty()) throw new ApiError(BAD_PARAM, "empty log");
            synchronized (logs) {
                logs.addAll(Arrays.asList(c.text.split("\n")));
                return logs.size();
            }
        });
        handlers.put("/user/addBlack", c -> {
            blacks.computeIfAbsent(c.me().get("uid").getAsString(), k -> ConcurrentHashMap.newKeySet()).add(c.p("uid"));
            return null;
        });
        handlers.put("/user/remBlack", c -> {
            blacks.computeIfAbsent(c.me().get("uid").getAsString(), k -> ConcurrentHashMap.newKeySet()).remove(c.p("uid"));
            return null;
        });
        handlers.put("/mf/user/addRemark", c -> {
            remarks.computeIfAbsent(c.me().get("uid").getAsString(), k -> new ConcurrentHashMap<>()).put(c.p("uid"), c.p("remark"));
            return null;
        });
        // Gifts, coins and ranks
        for (String path : new String[]{"/mf/business/giftList", "/mf/chatRoom/giftList"}) {
            handlers.put(path, c -> {
                JsonObject r = new JsonObject();
                r.add("gifts", data.get("gifts"));
                return r;
            });
        }
        handlers.put("/mf/business/sendGift", c -> {
            JsonObject r = new JsonObject();
            r.addProperty("coin", sendGift(c));
            im.giftMessage(c, data.getAsJsonArray("gifts"));
            r.addProperty("leftNum", 0);
            return r;
        });
        handlers.put("/mf/chatRoom/sendGift", c -> {
            room(c.p("roomId"));
            long before = c.me().get("coins").getAsLong();
            JsonObject r = new JsonObject();
            r.addProperty("coin", sendGift(c));
            JsonObject sent = new JsonObject();
            sent.addProperty("rid", c.p("roomId"));
            sent.addProperty("uid", c.me().get("uid").getAsString());
            sent.addProperty("cost", before - r.get("coin").getAsLong());
            sent.addProperty("date", LocalDate.now().toString());
            sent.addProperty("to", c.p("toUid"));
            long charm = 0;
            synchronized (roomGifts) {
                roomGifts.add(sent);
                for (JsonObject g : roomGifts) {
                    if (sent.get("rid").equals(g.get("rid")) && sent.get("to").equals(g.get("to"))) charm += g.get("cost").getAsLong();
                }
            }
            ImRoutes.roomGiftMessage(this, c, data.getAsJsonArray("gifts"), room(c.p("roomId")).getAsJsonArray("micSeats"), charm);
            r.addProperty("giftNum", Integer.parseInt(c.p("giftNum")));
            return r;
        });
        handlers.put("/mf/business/config", c -> {
            JsonElement slot = data.getAsJsonObject("bannerSlots").get(c.p("bType"));
            return slot != null ? slot : new JsonObject();
        });
        handlers.put("/mf/user/getInfoColumn", c -> {
            JsonObject r = new JsonObject();
            r.addProperty("balance", c.me().get("coins").getAsString());
            return r;
        });
        handlers.put("/mf/moment/like", c -> {
            String key = "moment:" + c.p("momentId");
            Set<String> likes = storyLikes.computeIfAbsent(key, k -> ConcurrentHashMap.newKeySet());
            String me = c.me().get("uid").getAsString();
            boolean liked = likes.add(me) || !likes.remove(me);
            JsonObject r = new JsonObject();
            r.addProperty("likeNum", likes.size());
            r.addProperty("liked", liked);
            return r;
        });
        handlers.put("/mf/rank/giftRank", c -> {
            JsonArray list = new JsonArray();
            giftRank.entrySet().stream().sorted((a, b) -> Long.compare(b.getValue(), a.getValue())).forEach(e -> {
                JsonObject item = publicUser(users.get(e.getKey()));
                item.addProperty("score", e.getValue());
                list.add(item);
            });
            return list;
        });
        // Rooms and seats
        handlers.put("/mf/chatRoom/info", c -> room(c.p("rid")));
        handlers.put("/mf/chatRoom/enterMicSeat", c -> {
            String uid = c.me().get("uid").getAsString();
            String[] s = seatsOf(c.p("rid"));
            int pos = Integer.parseInt(c.p("pos"));
            synchronized (s) {
                if (pos < 0 || pos >= s.length || s[pos] != null) throw new ApiError(BAD_PARAM, "seat taken");
                for (int i = 0; i < s.length; i++) if (uid.equals(s[i])) s[i] = null;
                s[pos] = uid;
                micOff.remove(uid);
            }
            return room(c.p("rid"));
        });
        handlers.put("/mf/chatRoom/changeMicStatus", c -> {
            String uid = c.me().get("uid").getAsString();
            if (!Arrays.asList(seatsOf(c.p("rid"))).contains(uid)) throw new ApiError(BAD_PARAM, "not on a seat");
            if ("1".equals(c.p("status"))) micOff.add(uid); else micOff.remove(uid);
            return room(c.p("rid"));
        });
        handlers.put("/mf/chatRoom/kickMicSeat", c -> {
            String[] s = ownedSeats(c);
            String uid = c.p("uid");
            synchronized (s) {
                for (int i = 0; i < s.length; i++) if (uid.equals(s[i])) s[i] = null;
            }
            return room(c.p("rid"));
        });
        handlers.put("/mf/chatRoom/closeVoiceRoom", c -> {
            String[] s = ownedSeats(c);
            synchronized (s) {
                Arrays.fill(s, null);
            }
            return room(c.p("rid"));
        });
        handlers.put("/mf/chatRoom/leaveMicSeat", c -> {
            String uid = c.me().get("uid").getAsString();
            String[] s = seatsOf(c.p("rid"));
            synchronized (s) {
                for (int i = 0; i < s.length; i++) if (uid.equals(s[i])) s[i] = null;
            }
            return room(c.p("rid"));
        });
        handlers.put("/mf/family/upgrade", c -> {
            String uid = c.me().get("uid").getAsString();
            for (JsonElement f : data.getAsJsonArray("families")) {
                JsonObject family = f.getAsJsonObject();
                if (family.getAsJsonArray("members").contains(new JsonPrimitive(uid))) {
                    family.addProperty("tim", true);
                    return null;
                }
            }
            throw new ApiError(NOT_FOUND, "not in a family");
        });
        handlers.put("/room/getRoomRankList", c -> {
            int page = (c.params.containsKey("page") ? Integer.parseInt(c.params.get("page")) : 0) + 1;
            // The room's gift senders by coins spent there: today (day), since Monday (week) or ever.
            LocalDate today = LocalDate.now();
            String type = c.params.get("rankType");
            LocalDate from = "day".equals(type) ? today : "week".equals(type) ? today.with(DayOfWeek.MONDAY) : LocalDate.MIN;
            Map<String, Long> spent = new HashMap<>();
            synchronized (roomGifts) {
                for (JsonObject g : roomGifts) {
                    if (g.get("rid").getAsString().equals(c.p("rid")) && !LocalDate.parse(g.get("date").getAsString()).isBefore(from)) {
                        spent.merge(g.get("uid").getAsString(), g.get("cost").getAsLong(), Long::sum);
                    }
                }
            }
            JsonArray all = new JsonArray();
            spent.entrySet().stream().sorted((a, b) -> Long.compare(b.getValue(), a.getValue())).forEach(e -> {
                JsonObject item = publicUser(users.get(e.getKey()));
                item.addProperty("score", e.getValue());
                all.add(item);
            });
            return page(all, page, 20);
        });
        handlers.put("/fans/list", c -> {
            String owner = room(c.p("rid")).getAsJsonObject("roomInfo").get("ownerUid").getAsString();
            String me = c.me().get("uid").getAsString();
            List<String> fans = new ArrayList<>();
            follows.forEach((fan, f) -> {
                if (f.contains(owner)) fans.add(fan);
            });
            fans.sort((a, b) -> Long.compare(given.getOrDefault(b + "|" + owner, 0L), given.getOrDefault(a + "|" + owner, 0L)));
            JsonArray list = new JsonArray();
            for (String fan : fans) {
                JsonObject item = publicUser(users.get(fan));
                item.addProperty("score", given.getOrDefault(fan + "|" + owner, 0L));
                list.add(item);
            }
            JsonObject r = new JsonObject();
            r.addProperty("myRank", fans.indexOf(me) + 1);
            r.addProperty("totalFans", fans.size());
            r.add("list", list);
            return r;
        });
        handlers.put("/gallery/getGalleryByUid", c -> {
            JsonObject u = user(c.p("uid"));
            return u.has("gallery") ? u.get("gallery") : new JsonArray();
        });
        handlers.put("/mf/user/statistics", c -> {
            String uid = c.me().get("uid").getAsString();
            JsonObject r = new JsonObject();
            r.addProperty("attentionNum", followsOf(uid).size());
            r.addProperty("fansNum", follows.values().stream().filter(f -> f.contains(uid)).count());
            r.addProperty("giftValue", giftRank.getOrDefault(uid, 0L));
            return r;
        });
        // Task 0 is the user's pending startup rewards, handed out once (an empty list when none wait).
        handlers.put("/mf/reward/getRewards", c -> {
            String uid = c.me().get("uid").getAsString();
            boolean startup = c.p("taskId").equals("0");
            JsonElement task = startup ? startupRewards.remove(uid) : data.getAsJsonObject("taskRewards").get(c.p("taskId"));
            if (startup && task == null) task = new JsonArray();
            if (task == null) throw new ApiError(NOT_FOUND, "no such task");
            JsonObject r = new JsonObject();
            r.add("list", task);
            r.addProperty("taskIds", c.p("taskId"));
            return r;
        });
        handlers.put("/mf/index/getConfig", c -> data.get("mfConfig"));
        // Love stories
        handlers.put("/mf/loveStory/searchLover", c -> publicUser(user(c.p("id"))));
        handlers.put("/mf/loveStory/save", c -> {
            JsonObject s = new JsonObject();
            synchronized (stories) {
                s.addProperty("id", String.valueOf(nextId++));
                s.addProperty("uid", c.me().get("uid").getAsString());
                s.addProperty("loverId", user(c.p("id")).get("uid").getAsString());
                s.addProperty("content", c.p("content"));
                s.addProperty("pic", c.params.get("pic"));
                s.addProperty("likeNum", 0);
                stories.add(0, s);
            }
            return s;
        });
        handlers.put("/mf/loveStory/list", c -> {
            JsonObject me = c.me();
            int page = c.params.containsKey("page") ? Integer.parseInt(c.params.get("page")) : 1;
            JsonArray list = new JsonArray();
            synchronized (stories) {
                for (int i = (page - 1) * 10; i >= 0 && i < Math.min(stories.size(), page * 10); i++) list.add(stories.get(i));
            }
            JsonObject config = data.getAsJsonObject("storyConfig").deepCopy();
            String regDate = me.get("regDate").getAsString();
            config.addProperty("regDate", regDate);
            config.addProperty("regDays", ChronoUnit.DAYS.between(LocalDate.parse(regDate), LocalDate.now()));
            JsonObject r = new JsonObject();
            r.add("list", list);
            r.add("config", config);
            return r;
        });
        handlers.put("/mf/loveStory/detail", c -> story(c.p("id")));
        handlers.put("/mf/loveStory/like", c -> {
            JsonObject s = story(c.p("id"));
            synchronized (s) {
                if (storyLikes.computeIfAbsent(c.p("id"), k -> new HashSet<>()).add(c.me().get("uid").getAsString())) {
                    s.addProperty("likeNum", s.get("likeNum").getAsInt() + 1);
                }
            }
            return null;
        });
        handlers.put("/mf/loveStory/delete", c -> {
            JsonObject s = story(c.p("id"));
            if (!s.get("uid").getAsString().equals(c.me().get("uid").getAsString())) {
                throw new ApiError(BAD_PARAM, "not your story");
            }
            synchronized (stories) {
                stories.remove(s);
            }
            return null;
        });
        handlers.put("/mf/recharge/getList", c -> {
            JsonObject r = new JsonObject();
            r.addProperty("balance", c.me().get("coins").getAsString());
            r.add("tmallUrl", data.get("tmallUrl"));
            r.add("list", data.get("rechargeItems"));
            return r;
        });
    }

    /** Turns the paths of shipped pictures in json into URLs on this server; returns json, or its URL. */
    private JsonElement absolute(JsonElement json) {
        if (shipped(json)) return new JsonPrimitive(base + json.getAsString());
        if (json.isJsonArray()) {
            JsonArray array = json.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) array.set(i, absolute(array.get(i)));
        } else if (json.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) e.setValue(absolute(e.getValue()));
        }
        return json;
    }

    /** A path such as /gallery/10002-1.jpg whose folder is in files/. */
    private boolean shipped(JsonElement value) {
        if (!value.isJsonPrimitive() || !value.getAsString().startsWith("/")) return false;
        String path = value.getAsString();
        return path.indexOf('/', 1) > 0 && new File(files, path.substring(0, path.indexOf('/', 1))).isDirectory();
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Call c = new Call(ex);
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        lastCookie.put(path, cookie == null ? "" : cookie);
        File file = new File(files, path);
        byte[] stored = uploads.get(path);
        if (stored == null && file.isFile() && file.toPath().normalize().startsWith(files.toPath())) stored = Files.readAllBytes(file.toPath());
        if (stored != null) {
            ex.sendResponseHeaders(200, stored.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(stored);
            }
            return;
        }
        c.sid = sessionId(cookie);
        parseQuery(ex.getRequestURI().getRawQuery(), c.params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(new String(body, StandardCharsets.ISO_8859_1), type.substring(type.indexOf("boundary=") + 9), c.params);
        } else if (type != null && type.startsWith("text/plain")) {
            c.text = new String(body, StandardCharsets.UTF_8);
        } else {
            parseQuery(new String(body, StandardCharsets.UTF_8), c.params);
        }
        JsonObject out = new JsonObject();
        Handler h = handlers.get(path);
        try {
            if (h == null) throw new ApiError(NOT_FOUND, "no such path " + path);
            Object result = h.handle(c);
            out.addProperty("code", 0);
            out.addProperty("msg", "ok");
            out.add("data", new Gson().toJsonTree(result));
        } catch (ApiError e) {
            out.addProperty("code", e.code);
            out.addProperty("msg", e.getMessage());
        }
        byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** The PHPSESSID in a Cookie header, or null. */
    static String sessionId(String cookie) {
        String sid = null;
        for (String part : cookie == null ? new String[0] : cookie.split(";\\s*")) {
            if (part.startsWith("PHPSESSID=")) sid = part.substring("PHPSESSID=".length());
        }
        return sid;
    }

    private static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                into.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Text parts become parameters; a file part is kept, and becomes its own URL .../uploads/n/name (n counts uploads). */
    private void parseMultipart(String body, String boundary, Map<String, String> into) {
        for (String part : body.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (split < 0 || nameAt < 0 || nameAt > split) continue;
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            int fileAt = part.indexOf("filename=\"");
            byte[] content = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            String upload = fileAt >= 0 && fileAt < split
                    ? "/uploads/" + uploaded.incrementAndGet() + "/" + part.substring(fileAt + 10, part.indexOf('"', fileAt + 10)) : null;
            if (upload != null) uploads.put(upload, content);
            into.put(name, upload != null ? base + upload : new String(content, StandardCharsets.UTF_8));
        }
    }

    /** Takes the gift's price times giftNum from the sender's coins; returns the balance left. */
    private long sendGift(Call c) {
        JsonObject me = c.me();
        JsonObject to = user(c.p("toUid"));
        JsonObject gift = null;
        for (JsonElement g : data.getAsJsonArray("gifts")) {
            if (g.getAsJsonObject().get("id").getAsString().equals(c.p("giftId"))) gift = g.getAsJsonObject();
        }
        if (gift == null) throw new ApiError(NOT_FOUND, "no such gift");
        long cost = gift.get("price").getAsLong() * Integer.parseInt(c.p("giftNum"));
        synchronized (this) {
            if (me.get("coins").getAsLong() < cost) throw new ApiError(NO_COINS, "not enough coins");
            me.addProperty("coins", me.get("coins").getAsLong() - cost);
            giftRank.merge(to.get("uid").getAsString(), cost, Long::sum);
            given.merge(me.get("uid").getAsString() + "|" + to.get("uid").getAsString(), cost, Long::sum);
        }
        return me.get("coins").getAsLong();
    }

    /** Page page (from 1) of all, size items a page. */
    static JsonArray page(JsonArray all, int page, int size) {
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(all.size(), page * size); i++) list.add(all.get(i));
        return list;
    }

    private JsonObject byField(String field, String value) {
        for (JsonObject u : users.values()) {
            if (u.has(field) && u.get(field).getAsString().equals(value)) return u;
        }
        return null;
    }

    private synchronized JsonObject newUser(String username, String mobile) {
        JsonObject u = new JsonObject();
        u.addProperty("uid", String.valueOf(20000 + users.size()));
        u.addProperty("username", username);
        u.addProperty("mobile", mobile);
        u.addProperty("password", "");
        u.addProperty("nickname", "user" + u.get("uid").getAsString());
        u.addProperty("sex", 0);
        u.addProperty("headPic", "");
        u.addProperty("coins", 0);
        u.addProperty("level", 1);
        u.addProperty("wealthLevel", 1);
        u.addProperty("charmLevel", 1);
        u.addProperty("regDate", LocalDate.now().toString());
        u.addProperty("isNew", true);
        users.put(u.get("uid").getAsString(), u);
        return u;
    }

    /** Returns the mobile the code was sent to, and uses the code up. */
    private String checkCode(String code) {
        for (Map.Entry<String, String> e : smsCodes.entrySet()) {
            if (e.getValue().equals(code) && smsCodes.remove(e.getKey(), code)) return e.getKey();
        }
        throw new ApiError(WRONG_CODE, "wrong code");
    }

    private static JsonObject verifyResult() {
        JsonObject r = new JsonObject();
        r.addProperty("verified", true);
        return r;
    }

    private JsonObject user(String uid) {
        JsonObject u = users.get(uid);
        if (u == null) throw new ApiError(NOT_FOUND, "no such user");
        return u;
    }

    /** Whole years since the user's birthday; -1 when there is none. */
    private static long age(JsonObject u) {
        return u.has("birthday") ? ChronoUnit.YEARS.between(LocalDate.parse(u.get("birthday").getAsString()), LocalDate.now()) : -1;
    }

    private static JsonObject publicUser(JsonObject u) {
        JsonObject p = u.deepCopy();
        p.remove("password");
        return p;
    }

    private Set<String> followsOf(String uid) {
        return follows.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet());
    }

    private String[] seatsOf(String rid) {
        String[] s = seats.get(rid);
        if (s == null) throw new ApiError(NOT_FOUND, "no such room");
        return s;
    }

    /** The seats of the room in rid, for its owner only. */
    private String[] ownedSeats(Call c) {
        String owner = room(c.p("rid")).getAsJsonObject("roomInfo").get("ownerUid").getAsString();
        if (!owner.equals(c.me().get("uid").getAsString())) throw new ApiError(BAD_PARAM, "not the room owner");
        return seatsOf(c.p("rid"));
    }

    JsonObject room(String rid) {
        for (JsonElement r : data.getAsJsonArray("rooms")) {
            if (r.getAsJsonObject().get("rid").getAsString().equals(rid)) {
                JsonObject info = r.getAsJsonObject().deepCopy();
                info.addProperty("roomId", rid);
                JsonObject room = new JsonObject();
                room.add("roomInfo", info);
                JsonArray list = new JsonArray();
                String[] s = seatsOf(rid);
                synchronized (s) {
                    for (String uid : s) {
                        JsonObject u = uid == null ? null : publicUser(users.get(uid));
                        if (u != null) u.addProperty("micStatus", micOff.contains(uid) ? 1 : 0);
                        list.add(u);
                    }
                }
                room.add("micSeats", list);
                return room;
            }
        }
        throw new ApiError(NOT_FOUND, "no such room");
    }

    private JsonObject family(String fid) {
        for (JsonElement f : data.getAsJsonArray("families")) {
            if (f.getAsJsonObject().get("familyId").getAsString().equals(fid)) return f.getAsJsonObject();
        }
        throw new ApiError(NOT_FOUND, "no such family");
    }

    private static int identity(JsonObject family, String uid) {
        if (family.has("roles") && family.getAsJsonObject("roles").has(uid)) return family.getAsJsonObject("roles").get(uid).getAsInt();
        return family.getAsJsonArray("members").get(0).getAsString().equals(uid) ? 1 : 3;
    }

    /** The family in fid, for a member acting on one ranked below (patriarch 1 > vice 4 > elder 5 > member 3). */
    private JsonObject managed(Call c) {
        JsonObject family = family(c.p("fid"));
        String me = c.me().get("uid").getAsString();
        synchronized (family) {
            int host = family.getAsJsonArray("members").contains(new JsonPrimitive(me)) ? identity(family, me) : 0;
            int target = identity(family, c.p("uid"));
            if (!(host == 1 && target != 1 || host == 4 && target != 1 && target != 4 || host == 5 && target == 3)) {
                throw new ApiError(BAD_PARAM, "not allowed");
            }
        }
        return family;
    }

    private JsonObject story(String id) {
        synchronized (stories) {
            for (JsonObject s : stories) {
                if (s.get("id").getAsString().equals(id)) return s;
            }
        }
        throw new ApiError(NOT_FOUND, "no such story");
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(new File(args.length > 1 ? args[1] : "stubs/apiserver/data.json"));
        int port = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("apiserver: http://127.0.0.1:" + port + " socket: " + server.socketUrl());
    }
}
