/*
 * Forwards each broadcast it receives to one registered callback; it reads nothing from the
 * intent, so any delivered broadcast counts as a sign-out.
 */
package com.lormedex.calridex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** "action_user_offline": the user was signed out elsewhere. */
public class UserOffLineReceiver extends BroadcastReceiver {
    private Callback callback;

    public interface Callback {
        void onUserOffline();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive before setCallback, or after the callback is set to null, are
        // dropped.
        if (callback != null) {
            callback.onUserOffline();
        }
    }
}
