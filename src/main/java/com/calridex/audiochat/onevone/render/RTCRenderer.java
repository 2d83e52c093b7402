// Stand-in for the RTC video renderer (a device-side GL renderer): the view a remote stream is
// drawn into, here a plain black view, paused while it moves between parents.
package com.calridex.audiochat.onevone.render;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class RTCRenderer {
    private final View view;
    private boolean paused;

    public RTCRenderer(Context context) {
        view = new View(context);
        view.setBackgroundColor(Color.BLACK);
    }

    public View get() {
        return view;
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }
}
