package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.imsdk.v2.V2TIMManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The API server stand-in's chat paths (part of stubs/apiserver): user infos for the IM lists,
 * intimacy heat, server-sent private messages, room gifts and room red packets (delivered through the IM SDK
 * stand-in), read marks, on-line status and can-chat checks, answered from the server's users and
 * sessions and from the messages it has sent. ApiServer.routes() hands its handler table to register().
 */
final class ImRoutes {
    private final ApiServer server;
    /** "a|b" (uids in order) -> messages exchanged, the intimacy heat of the pair. */
    private final Map<String, Integer> heat = new ConcurrentHashMap<>();
    private final AtomicLong nextMsgId = new AtomicLong(1);
    /** Room red packets by id (1, 2, ...). */
    private final List<RedPackage> redPackages = new ArrayList<>();

    /** A room red packet: its id, coin and title as the room sees them, the shares left, who has opened it. */
    private static final class RedPackage {
        final JsonObject info = new JsonObject();
        final String roomId;
        final Deque<Long> shares = new ArrayDeque<>();
        final Set<String> openers = new HashSet<>();

        RedPackage(String roomId) {
            this.roomId = roomId;
        }
    }

    private ImRoutes(ApiServer server) {
        this.server = server;
    }

    static ImRoutes register(ApiServer server, Map<String, ApiServer.Handler> handlers) {
        ImRoutes im = new ImRoutes(server);
        handlers.put("/IM/getMessageUserInfoList", c -> {
            JsonArray list = new JsonArray();
            for (String uid : c.p("userIds").split(",")) {
                JsonObject u = server.users.get(uid.trim());
                if (u != null) list.add(imUser(u));
            }
            return list;
        });
        handlers.put("/mf/message/getIntimacy", c -> {
            String me = uid(c.me());
            JsonArray list = new JsonArray();
            for (String uid : c.p("ids").split(",")) {
                JsonObject info = new JsonObject();
                info.addProperty("uid", uid.trim());
                info.addProperty("intimacy", im.heat.getOrDefault(pair(me, uid.trim()), 0));
                list.add(info);
            }
            return list;
        });
        handlers.put("/mf/business/sendMsg", im::sendMsg);
        handlers.put("/mf/chatRoom/sendRedPackage", im::sendRedPackage);
        handlers.put("/mf/chatRoom/openRedPackage", im::openRedPackage);
        handlers.put("/mf/message/readMsg", c -> {
            c.me();
            return null;
        });
        handlers.put("/social/canChat", c -> {
            JsonObject r = new JsonObject();
            boolean other = !uid(c.me()).equals(c.p("toUid"));
            r.addProperty("canChat", other && server.users.containsKey(c.p("toUid")));
            r.addProperty("msg", other ? "" : "cannot chat with yourself");
            return r;
        });
        handlers.put("/mf/user/queryStatus", c -> {
            JsonArray list = new JsonArray();
            for (String uid : c.p("ids").split(",")) {
                JsonObject s = new JsonObject();
                s.addProperty("uid", uid.trim());
                s.addProperty("status", server.sessions.containsValue(uid.trim()) ? 1 : 0);
                list.add(s);
            }
            return list;
        });
        return im;
    }

    /** Records the message and sends it to the receiver from the signed-in user. */
    private Object sendMsg(ApiServer.Call c) {
        JsonObject me = c.me();
        String to = c.p("toUid");
        if (!server.users.containsKey(to)) throw new ApiServer.ApiError(ApiServer.NOT_FOUND, "no such user");
        String type = c.p("type");
        JsonObject msgInfo = new JsonObject();
        msgInfo.addProperty("msgId", "s" + nextMsgId.getAndIncrement());
        msgInfo.addProperty("contentType", type);
        String text = first(c.params.get("txtMsg"), c.params.get("message"), c.params.get("md5Message"));
        if (text != null) msgInfo.addProperty("content", text);
        String image = first(c.params.get("imgMsg"), c.params.get("picFile"));
        if (image != null) msgInfo.addProperty("imageUri", image);
        String voice = first(c.params.get("voiceUrl"), c.params.get("voiceFile"));
        if (voice != null) {
            JsonObject cmp = new JsonObject();
            cmp.addProperty("id", msgInfo.get("msgId").getAsString());
            cmp.addProperty("url", voice);
            msgInfo.add("voiceMsgCmp", cmp);
        }
        JsonObject user = new JsonObject();
        user.addProperty("uid", uid(me));
        user.addProperty("nickname", me.get("nickname").getAsString());
        user.addProperty("icon", me.has("headPic") ? me.get("headPic").getAsString() : "");
        JsonObject extra = new JsonObject();
        extra.add("msgInfo", msgInfo);
        JsonObject message = new JsonObject();
        message.add("user", user);
        message.add("extra", extra);
        sendPrivate(me, to, message);
        return msgInfo;
    }

    /** Warms the pair up and sends the message through IM from the sender to the receiver. */
    private void sendPrivate(JsonObject sender, String to, JsonObject message) {
        heat.merge(pair(uid(sender), to), 1, Integer::sum);
        V2TIMManager.getMessageManager().sendServerMessage(uid(sender), to, null, message.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The gift just paid for, sent to its receiver as a chat message from the giver; it warms the pair up as a text does. */
    void giftMessage(ApiServer.Call c, JsonArray gifts) {
        JsonObject me = c.me();
        JsonObject gift = gift(gifts, c.p("giftId"));
        gift.addProperty("num", c.p("giftNum"));
        JsonObject msgInfo = new JsonObject();
        msgInfo.addProperty("contentType", "GiftMsg");
        msgInfo.add("gift", gift);
        JsonObject user = new JsonObject();
        user.addProperty("uid", uid(me));
        user.addProperty("nickname", me.get("nickname").getAsString());
        JsonObject extra = new JsonObject();
        extra.add("msgInfo", msgInfo);
        JsonObject message = new JsonObject();
        message.add("user", user);
        message.add("extra", extra);
        sendPrivate(me, c.p("toUid"), message);
    }

    /**
     * The gift just paid for in a room, sent to the room's group from the giver as a room gift
     * message (RoomCustomerMessage): giver, receiver, the gift with its count, and the receiver's
     * seat (charm: coins received in the room, mic) when one of the room's seats holds them.
     */
    static void roomGiftMessage(ApiServer server, ApiServer.Call c, JsonArray gifts, JsonArray seats, long charm) {
        JsonObject me = c.me();
        JsonObject gift = gift(gifts, c.p("giftId"));
        gift.addProperty("giftNum", Integer.parseInt(c.p("giftNum")));
        JsonArray mic = new JsonArray();
        for (JsonElement s : seats) {
            if (s.isJsonObject() && uid(s.getAsJsonObject()).equals(c.p("toUid"))) {
                JsonObject seat = new JsonObject();
                seat.addProperty("uid", c.p("toUid"));
                seat.addProperty("charm", charm);
                seat.add("micStatus", s.getAsJsonObject().get("micStatus"));
                mic.add(seat);
            }
        }
        JsonObject extra = roomExtra(me, 3);
        extra.add("gift", gift);
        extra.add("toUser", imUser(server.users.get(c.p("toUid"))));
        extra.add("mic", mic);
        roomMessage(me, c.p("roomId"), extra);
    }

    /**
     * Takes coin from the sender and splits it into num shares (the remainder in the first), then sends the packet
     * to the room's group as RoomCustomerMessage.obtainRedPackageMsg builds it.
     */
    private Object sendRedPackage(ApiServer.Call c) {
        JsonObject me = c.me();
        server.room(c.p("roomId"));
        RedPackage red = new RedPackage(c.p("roomId"));
        long coin = Long.parseLong(c.p("coin"));
        int num = Integer.parseInt(c.p("num"));
        if (num < 1 || coin < num) throw new ApiServer.ApiError(ApiServer.BAD_PARAM, "fewer coins than shares");
        synchronized (server) {
            if (me.get("coins").getAsLong() < coin) throw new ApiServer.ApiError(ApiServer.NO_COINS, "not enough coins");
            me.addProperty("coins", me.get("coins").getAsLong() - coin);
        }
        for (int i = 0; i < num; i++) red.shares.add(coin / num + (i == 0 ? coin % num : 0));
        red.info.addProperty("coin", coin);
        red.info.addProperty("title", c.params.getOrDefault("title", ""));
        synchronized (redPackages) {
            red.info.addProperty("id", redPackages.size() + 1);
            redPackages.add(red);
        }
        JsonObject extra = roomExtra(me, 1);
        extra.getAsJsonObject("msgInfo").addProperty("content", "");
        extra.add("redPackage", red.info);
        roomMessage(me, red.roomId, extra);
        return red.info;
    }

    /** The next share for the signed-in user, added to her coins: coin 0 once none is left; a second open is refused. */
    private Object openRedPackage(ApiServer.Call c) {
        int id = Integer.parseInt(c.p("redPackageId"));
        RedPackage red;
        synchronized (redPackages) {
            red = id >= 1 && id <= redPackages.size() ? redPackages.get(id - 1) : null;
        }
        if (red == null || !red.roomId.equals(c.p("roomId"))) throw new ApiServer.ApiError(ApiServer.NOT_FOUND, "no such red packet");
        JsonObject me = c.me(), share = red.info.deepCopy();
        synchronized (server) {
            if (!red.openers.add(uid(me))) throw new ApiServer.ApiError(ApiServer.BAD_PARAM, "red packet already opened");
            long coin = red.shares.isEmpty() ? 0 : red.shares.poll();
            me.addProperty("coins", me.get("coins").getAsLong() + coin);
            share.addProperty("coin", coin);
        }
        return share;
    }

    /** A room message's extra: its sender and its msgInfo of that messageType. */
    private static JsonObject roomExtra(JsonObject sender, int messageType) {
        JsonObject msgInfo = new JsonObject();
        msgInfo.addProperty("messageType", messageType);
        JsonObject extra = new JsonObject();
        extra.add("msgInfo", msgInfo);
        extra.add("user", imUser(sender));
        return extra;
    }

    /** Sends a room message (RoomCustomerMessage) with this extra to the room's group from the sender. */
    private static void roomMessage(JsonObject sender, String roomId, JsonObject extra) {
        JsonObject message = new JsonObject();
        message.addProperty("content", "");
        message.addProperty("fromUserId", uid(sender));
        message.addProperty("toGroupId", roomId);
        message.add("extra", extra);
        V2TIMManager.getMessageManager().sendServerMessage(uid(sender), null, roomId, message.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A copy of the gift with that id (empty when there is none). */
    private static JsonObject gift(JsonArray gifts, String id) {
        JsonObject gift = new JsonObject();
        for (JsonElement g : gifts) {
            if (g.getAsJsonObject().get("id").getAsString().equals(id)) gift = g.getAsJsonObject().deepCopy();
        }
        return gift;
    }

    private static String first(String... values) {
        for (String v : values) if (v != null && !v.isEmpty()) return v;
        return null;
    }

    private static String uid(JsonObject user) {
        return user.get("uid").getAsString();
    }

    private static String pair(String a, String b) {
        return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
    }

    private static JsonObject imUser(JsonObject u) {
        JsonObject r = new JsonObject();
        r.addProperty("uid", uid(u));
        r.addProperty("nickname", u.get("nickname").getAsString());
        r.addProperty("headPic", u.has("headPic") ? u.get("headPic").getAsString() : "");
        r.addProperty("sex", u.has("sex") ? u.get("sex").getAsString() : "0");
        r.addProperty("type", 1);
        return r;
    }
}
