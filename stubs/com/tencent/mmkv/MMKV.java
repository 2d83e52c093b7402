/*
 * Stand-in for Tencent MMKV (com.tencent:mmkv), whose every call goes to a native library that
 * cannot load on this host. Each MMKV id is kept in its own SharedPreferences file; only the
 * members the app calls are here.
 */
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {
    private static Context appContext;
    private final SharedPreferences prefs;

    private MMKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static String initialize(Context context) {
        appContext = context.getApplicationContext();
        // MMKV keeps its files under this folder; here nothing goes there, as each id is a
        // SharedPreferences file.
        return appContext.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID("mmkv.default");
    }

    public static MMKV mmkvWithID(String mmapID) {
        if (appContext == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        return new MMKV(appContext.getSharedPreferences(mmapID, Context.MODE_PRIVATE));
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public MMKV putString(String key, String value) {
        // apply() saves to disk in the background, unlike MMKV's immediate write to its mapped
        // file.
        prefs.edit().putString(key, value).apply();
        return this;
    }

    public MMKV putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
        return this;
    }

    public MMKV putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
        return this;
    }

    public MMKV putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
        return this;
    }


    public MMKV clear() {
        prefs.edit().clear().apply();
        return this;
    }
}
