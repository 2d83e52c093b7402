// Stand-in for the Umeng common SDK (closed, not served): UMConfigure with the members the app calls.
// No advertising id (OAID) exists on this machine, so getOaid answers with none (null), as on a
// device without one.
package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.commonsdk.listener.OnGetOaidListener;

public final class UMConfigure {
    private UMConfigure() {
    }

    public static void getOaid(Context context, OnGetOaidListener listener) {
        listener.onGetOaid(null);
    }
}
