package com.gj.rong.intimacy;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** Holds the activity that shows intimacy changes. */
public class IntimacyHelper {
    private WeakReference<Activity> host = new WeakReference<>(null);

    public void init(Activity activity) {
        host = new WeakReference<>(activity);
    }
}
