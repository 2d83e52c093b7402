/*
 * Keeps one default Gson behind a singleton, so toJson and fromJson everywhere use the same
 * settings.
 */
package tv.zenlemex.core.util;

import com.google.gson.Gson;

/** Shared Gson instance. */
public final class JsonUtils {
    private static final JsonUtils INSTANCE = new JsonUtils();
    private final Gson gson = new Gson();

    private JsonUtils() {
    }

    public static JsonUtils getInstance() {
        return INSTANCE;
    }

    public String toJson(Object obj) {
        return gson.toJson(obj);
    }

    public <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }
}
