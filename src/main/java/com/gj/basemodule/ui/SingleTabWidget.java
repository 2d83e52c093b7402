package com.gj.basemodule.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.gj.basemodule.R;

/**
 * A row of tabs, each inflated from the item layout given to setLayout (its ImageView tab_icon
 * and TextView tab_text get the tab's icon and text). Tapping a tab, or setCurrentTab, selects it
 * and tells the listener, also when it is already the current tab.
 */
public class SingleTabWidget extends LinearLayout {

    public interface OnTabChangedListener {
        void onTabChanged(int tabId);
    }

    private int itemLayout;
    private OnTabChangedListener listener;

    public SingleTabWidget(Context context) {
        this(context, null);
    }

    public SingleTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setLayout(int layoutRes) {
        itemLayout = layoutRes;
    }

    public void setOnTabChangedListener(OnTabChangedListener listener) {
        this.listener = listener;
    }

    public void addTab(int drawableRes, int stringRes, int tabId, int colorRes) {
        View item = LayoutInflater.from(getContext()).inflate(itemLayout, this, false);
        ImageView icon = item.findViewById(R.id.tab_icon);
        if (icon != null) {
            icon.setImageResource(drawableRes);
        }
        TextView text = item.findViewById(R.id.tab_text);
        if (text != null) {
            text.setText(stringRes);
            text.setTextColor(ContextCompat.getColorStateList(getContext(), colorRes));
        }
        item.setTag(R.id.tab_id, tabId);
        item.setOnClickListener(v -> setCurrentTab(tabId));
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        addView(item, params);
    }

    public void setCurrentTab(int tabId) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(Integer.valueOf(tabId).equals(child.getTag(R.id.tab_id)));
        }
        if (listener != null) {
            listener.onTabChanged(tabId);
        }
    }
}
