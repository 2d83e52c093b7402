// Stand-in for SmartRefreshLayout 1.x: a text line shown while the layout refreshes.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class ClassicsHeader extends TextView implements RefreshHeader {
    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // One fixed text; the library's header changes it with each pull state.
        setText("Refreshing…");
        setVisibility(View.GONE);
    }

    public ClassicsHeader setAccentColorId(int colorId) {
        setTextColor(getContext().getColor(colorId));
        return this;
    }
}
