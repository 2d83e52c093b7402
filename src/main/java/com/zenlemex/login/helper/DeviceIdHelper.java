/*
 * init stores DeviceInfoUtils' id while deviceId is null; later calls keep it, so read deviceId
 * only after init.
 */
package com.zenlemex.login.helper;

import android.content.Context;

import com.gj.basemodule.utils.DeviceInfoUtils;

/** The device id, read once per process. */
public final class DeviceIdHelper {
    public static volatile String deviceId;

    private DeviceIdHelper() {
    }

    public static void init(Context context) {
        if (deviceId == null) {
            deviceId = DeviceInfoUtils.getDeviceId(context);
        }
    }
}
