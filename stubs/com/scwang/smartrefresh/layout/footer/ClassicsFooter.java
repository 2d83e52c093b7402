// Stand-in for SmartRefreshLayout 1.x: a text line shown while the layout loads more.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

public class ClassicsFooter extends TextView implements RefreshFooter {
    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // One fixed text; the library's footer changes text with each load state.
        setText("Loading…");
        setVisibility(View.GONE);
    }

    public ClassicsFooter setAccentColorId(int colorId) {
        setTextColor(getContext().getColor(colorId));
        return this;
    }
}
