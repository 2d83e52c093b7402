/*
 * Reads the Android ID, the wlan0 hardware address and the IMEI. Failures and missing values
 * become an empty string instead of being thrown or returned as null.
 */
package com.gj.basemodule.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.Collections;

/** Device identifiers; each is "" when the system does not give it. */
public final class DeviceInfoUtils {
    private DeviceInfoUtils() {
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                // Only the interface named wlan0 that has a hardware address is used. If none
                // matches, the method falls through to the empty string.
                if (!"wlan0".equals(nif.getName()) || mac == null) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Each byte becomes two uppercase hex digits, separated by colons: bytes 0x0A
                    // and 0xFF give "0A:FF".
                    sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A SecurityException or UnsupportedOperationException from this call is caught below
            // and gives an empty string.
            String imei = tm == null ? null : tm.getImei();
            return imei == null ? "" : imei;
        } catch (SecurityException | UnsupportedOperationException e) {
            return "";
        }
    }
}
