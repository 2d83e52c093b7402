package tv.zenlemex.core.message;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import app.core.util.log.AppLog;

/**
 * The socket-message dispatcher. The socket hands each text message, a JSON object whose "cmd"
 * names it, to {@link #dispatch}; every handler subscribed to that command gets the whole object
 * parsed into its type, on the main thread, while the handler's owner is registered.
 * Unregistering an owner drops all its handlers.
 * MessageCenter and MessageManager are other fronts on this one dispatcher.
 */
public final class GJMessageHelper {
    private static final String TAG = "GJMessageHelper";
    private static final GJMessageHelper INSTANCE = new GJMessageHelper();

    private final Gson gson = new Gson();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Subscription> subscriptions = new ArrayList<>();
    private final Set<Object> owners = Collections.newSetFromMap(new IdentityHashMap<>());

    private static final class Subscription {
        final String cmd;
        final Object owner;
        final MessageHandler<?> handler;

        Subscription(String cmd, Object owner, MessageHandler<?> handler) {
            this.cmd = cmd;
            this.owner = owner;
            this.handler = handler;
        }
    }

    public static GJMessageHelper getInstance() {
        return INSTANCE;
    }

    /** Lets messages through to the owner's handlers until {@link #unregister}. */
    public synchronized void register(Object owner) {
        owners.add(owner);
    }

    public synchronized void unregister(Object owner) {
        owners.remove(owner);
        subscriptions.removeIf(s -> s.owner == owner);
    }

    public synchronized <T> void subscribe(MessageHandler<T> handler, String cmd, Object owner) {
        subscriptions.add(new Subscription(cmd, owner, handler));
    }

    /** Delivers one socket message; returns false when it is not a JSON object with a "cmd". */
    public boolean dispatch(String json) {
        String cmd;
        JsonObject object;
        try {
            object = JsonParser.parseString(json).getAsJsonObject();
            JsonElement element = object.get("cmd");
            cmd = element == null || element.isJsonNull() ? null : element.getAsString();
        } catch (RuntimeException e) {
            AppLog.error(TAG, "not a socket message: " + json);
            return false;
        }
        if (cmd == null) {
            return false;
        }
        MessageInfo info = new MessageInfo(cmd, json);
        List<Subscription> targets = new ArrayList<>();
        synchronized (this) {
            for (Subscription s : subscriptions) {
                if (s.cmd.equals(cmd) && owners.contains(s.owner)) {
                    targets.add(s);
                }
            }
        }
        for (Subscription s : targets) {
            deliver(s, info, object);
        }
        return true;
    }

    private <T> void deliver(Subscription s, MessageInfo info, JsonObject object) {
        @SuppressWarnings("unchecked")
        MessageHandler<T> handler = (MessageHandler<T>) s.handler;
        T data;
        try {
            data = gson.fromJson(object, handler.type);
        } catch (RuntimeException e) {
            AppLog.error(TAG, info.cmd + " does not parse as " + handler.type.getSimpleName() + ": " + e);
            return;
        }
        main.post(() -> {
            synchronized (this) {
                if (!subscriptions.contains(s)) {
                    return;
                }
            }
            handler.onMessage(info, data);
        });
    }
}
