/*
 * Builds a horizontal row of equal-width slots, each with zero width and weight 1 like
 * SingleTabWidget's tabs. Slot N therefore lines up with tab N when both rows hold the same count,
 * added in the same order.
 */
package com.gj.basemodule.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/** A row laid over SingleTabWidget: one equal slot per tab, empty or holding a custom view. */
public class SingleTabWidgetHelp extends LinearLayout {

    public SingleTabWidgetHelp(Context context) {
        this(context, null);
    }

    public SingleTabWidgetHelp(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addEmpty() {
        addView(new View(getContext()), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public View addCustomView(int layoutRes) {
        FrameLayout slot = new FrameLayout(getContext());
        addView(slot, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        // Inflated against the slot so it gets the right layout params, then added by hand, so the
        // inflated view itself is returned rather than the slot.
        View view = LayoutInflater.from(getContext()).inflate(layoutRes, slot, false);
        slot.addView(view);
        return view;
    }
}
