/*
 * Parses JSON text into any given Type, parameterized ones included, through one shared default
 * Gson instance.
 */
package network.lib.core.parse.factory;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/** Parses response bodies with Gson. */
public class GsonFactory {
    private final Gson gson = new Gson();

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
