package com.zenlemex.login;

import android.app.Activity;
import android.content.Intent;

import com.gj.basemodule.prefs.UserPrefs;
import com.zenlemex.login.activitys.LoginActivity;

/** The login gate: pages that need an account send a logged-out user to the login screen. */
public final class LoginHelper {
    private LoginHelper() {
    }

    /** True when logged out; the login screen is then opened. */
    public static boolean needLogin(Activity activity) {
        if (UserPrefs.getInstance().logged) {
            return false;
        }
        startLogin(activity, false, false);
        return true;
    }

    /**
     * Opens the login screen. clearTask drops the app's other pages (the session is over);
     * finishCurrent closes the calling page.
     */
    public static void startLogin(Activity activity, boolean clearTask, boolean finishCurrent) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, LoginActivity.class);
        if (clearTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        activity.startActivity(intent);
        if (finishCurrent) {
            activity.finish();
        }
    }
}
