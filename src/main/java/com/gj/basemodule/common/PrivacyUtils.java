package com.gj.basemodule.common;

import com.gj.basemodule.prefs.UserPrefs;

/** Third-party SDKs may start only once the user has accepted the privacy dialog. */
public final class PrivacyUtils {
    private PrivacyUtils() {
    }

    public static boolean canInitSDK() {
        return !UserPrefs.getInstance().showPrivateDialog;
    }
}
