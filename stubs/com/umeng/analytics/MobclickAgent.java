// Stand-in for the Umeng analytics SDK (closed, not served): MobclickAgent with the members the app
// calls. Analytics is not rebuilt here; events are only written to the log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public final class MobclickAgent {
    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId) {
        Log.d("MobclickAgent", "event " + eventId);
    }
}
