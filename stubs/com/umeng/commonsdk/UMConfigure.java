// Stand-in for the Umeng common SDK (closed, not served): UMConfigure with the members the app calls.
// The SDK is never initialised here and no advertising id (OAID) exists, so getOaid never calls
// back, as the real SDK does before init.
package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.commonsdk.listener.OnGetOaidListener;

public final class UMConfigure {
    private UMConfigure() {
    }

    public static void getOaid(Context context, OnGetOaidListener listener) {
    }
}
