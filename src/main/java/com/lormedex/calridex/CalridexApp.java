package com.lormedex.calridex;

import android.app.Activity;

import com.gj.basemodule.BaseApp;

import java.lang.ref.WeakReference;

/** App state under the name some modules use; BaseApp holds it. */
public final class CalridexApp {
    private CalridexApp() {
    }

    public static WeakReference<Activity> getCurrentActivityRef() {
        return BaseApp.currentActivityRef();
    }
}
