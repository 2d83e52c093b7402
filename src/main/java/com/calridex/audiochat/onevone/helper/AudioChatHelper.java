package com.calridex.audiochat.onevone.helper;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** Holds the activity that hosts the one-to-one audio chat prompts. */
public class AudioChatHelper {
    private WeakReference<Activity> host = new WeakReference<>(null);

    public void bind(Activity activity) {
        host = new WeakReference<>(activity);
    }
}
