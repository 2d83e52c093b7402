// Stand-in for the AMap location SDK (a device service). There is no positioning hardware here:
// the position is the setting given by the system properties "amap.latitude" and
// "amap.longitude"; without it every request fails with error code 12 (no fix). As in the SDK,
// the constructor refuses until the privacy terms are agreed.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    public static final int ERROR_NO_FIX = 12;
    private static boolean privacyAgreed;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) throws Exception {
        if (!privacyAgreed) {
            throw new Exception("privacy terms not agreed");
        }
    }

    public static void updatePrivacyShow(Context context, boolean contains, boolean show) {
    }

    public static void updatePrivacyAgree(Context context, boolean agree) {
        privacyAgreed = agree;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    /** Delivers one fix on the main thread. */
    public void startLocation() {
        started = true;
        main.post(() -> {
            if (!started || listener == null) {
                return;
            }
            started = false;
            String lat = System.getProperty("amap.latitude");
            String lon = System.getProperty("amap.longitude");
            listener.onLocationChanged(lat == null || lon == null
                    ? new AMapLocation(ERROR_NO_FIX, 0, 0)
                    : new AMapLocation(0, Double.parseDouble(lat), Double.parseDouble(lon)));
        });
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }
}
