/*
 * Passes each login status broadcast it receives to one registered callback as an int. A missing
 * extra arrives as 0, and with no callback set the broadcast is dropped.
 */
package com.gj.basemodule.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** "login_status_change_action": hands the int extra "login_status_type" (default 0) to the callback. */
public class LoginStatusChangeReceiver extends BroadcastReceiver {
    /**
     * Only one callback is held; setting another replaces it.
     */
    private Callback callback;

    public interface Callback {
        void onLoginStatusChanged(int type);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (callback != null) {
            callback.onLoginStatusChanged(intent.getIntExtra("login_status_type", 0));
        }
    }
}
