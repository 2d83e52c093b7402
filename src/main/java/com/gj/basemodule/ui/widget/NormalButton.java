/*
 * Wraps each click listener in a filter that drops clicks arriving within repeatTime milliseconds
 * of the last click that went through.
 */
package com.gj.basemodule.ui.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/** A button that ignores a click coming within repeatTime ms of the last one it passed (-1: none ignored). */
public class NormalButton extends AppCompatButton {
    private int repeatTime = 500;
    /**
     * Stays 0 until the first click passes, so the first click always goes through.
     */
    private long lastClick;

    public NormalButton(Context context) {
        super(context);
    }

    public NormalButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getRepeatTime() {
        return repeatTime;
    }

    public void setRepeatTime(int repeatTime) {
        this.repeatTime = repeatTime;
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        if (listener == null) {
            super.setOnClickListener(null);
            return;
        }
        super.setOnClickListener(v -> {
            long now = SystemClock.elapsedRealtime();
            // Dropped clicks leave lastClick unchanged. With repeatTime 500, clicks at 1000, 1300
            // and 1600 ms pass, drop and pass.
            if (repeatTime >= 0 && lastClick != 0 && now - lastClick < repeatTime) {
                return;
            }
            lastClick = now;
            listener.onClick(v);
        });
    }
}
