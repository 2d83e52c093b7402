package com.zenlemex.chatapp.chat;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** Holds the activity that hosts the pickup (accost) requests' dialogs. */
public class PickupHttpHelper {
    private static final PickupHttpHelper INSTANCE = new PickupHttpHelper();

    public static PickupHttpHelper getInstance() {
        return INSTANCE;
    }

    private WeakReference<Activity> host = new WeakReference<>(null);

    public void bind(Activity activity) {
        host = new WeakReference<>(activity);
    }
}
