package com.gj.basemodule.utils;

import com.google.gson.Gson;

/** Deep copy through Gson; the copy has the original's runtime type. */
public final class CloneUtils {
    private static final Gson GSON = new Gson();

    private CloneUtils() {
    }

    public static Object clone(Object source) {
        return source == null ? null : GSON.fromJson(GSON.toJson(source), source.getClass());
    }
}
