/*
 * Keeps one shared instance that remembers the last activity passed to bind.
 */
package com.gj.rong.chat;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** Holds the activity that hosts the chat requests' dialogs. */
public class ChatHttpHelper {
    private static final ChatHttpHelper INSTANCE = new ChatHttpHelper();

    public static ChatHttpHelper getInstance() {
        return INSTANCE;
    }

    /**
     * A weak reference does not keep a destroyed activity from being collected.
     */
    private WeakReference<Activity> host = new WeakReference<>(null);

    public void bind(Activity activity) {
        host = new WeakReference<>(activity);
    }
}
