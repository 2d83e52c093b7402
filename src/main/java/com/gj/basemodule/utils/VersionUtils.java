/*
 * Reads the version name from the package manager's entry for the app's own package, asking for no
 * extra package details (flags 0).
 */
package com.gj.basemodule.utils;

import android.content.pm.PackageManager;

import tv.zenlemex.core.util.AppUtils;

public final class VersionUtils {
    private VersionUtils() {
    }

    /** The app's versionName ("" when the manifest gives none). */
    public static String getVersionName() {
        try {
            String name = AppUtils.getContext().getPackageManager()
                    .getPackageInfo(AppUtils.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup gives the same empty result as a missing name, so callers never
            // handle the checked exception.
            return "";
        }
    }
}
