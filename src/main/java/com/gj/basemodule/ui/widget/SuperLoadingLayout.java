/*
 * Holds a loading spinner, an empty view and an error view as extra children beside whatever
 * content the layout declares; all three start hidden. showStatus makes at most one of the three
 * visible, and shows the content children only for CONTENT or higher. A tap on the error view
 * switches back to LOADING and asks the reload listener to fetch again.
 */
package com.gj.basemodule.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.gj.basemodule.R;

/**
 * Wraps the content given in the layout and shows one state over it: 0 loading, 1 empty,
 * 2 error (tap to reload), 3 content, 4 idle (content, nothing over it).
 */
public class SuperLoadingLayout extends FrameLayout {
    public static final int LOADING = 0;
    public static final int EMPTY = 1;
    public static final int ERROR = 2;
    public static final int CONTENT = 3;

    public interface OnReloadListener {
        void onReload();
    }

    private final View loadingView;
    private final View emptyView;
    private final View errorView;
    private OnReloadListener reloadListener;

    public SuperLoadingLayout(Context context) {
        this(context, null);
    }

    public SuperLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = new ProgressBar(context);
        emptyView = LayoutInflater.from(context).inflate(R.layout.view_loading_empty, this, false);
        errorView = LayoutInflater.from(context).inflate(R.layout.view_loading_error, this, false);
        // Without a listener, the tap does nothing and the error view stays.
        errorView.setOnClickListener(v -> {
            if (reloadListener != null) {
                showStatus(LOADING);
                reloadListener.onReload();
            }
        });
        // Added before the layout's own children; the content is hidden whenever a state shows.
        addState(loadingView);
        addState(emptyView);
        addState(errorView);
    }

    private void addState(View view) {
        // Each state view sits centered at its own size over the content area.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        view.setVisibility(GONE);
        addView(view, params);
    }

    public View getEmptyView() {
        return emptyView;
    }

    public void setOnReloadListener(OnReloadListener listener) {
        reloadListener = listener;
    }

    public void setStatus(int status) {
        showStatus(status);
    }

    public void showStatus(int status) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children are told apart by identity, so any other child counts as content.
            boolean state = child == loadingView || child == emptyView || child == errorView;
            if (!state) {
                // status > ERROR covers 3, 4 and anything higher. For example, showStatus(1) hides
                // the content and shows the empty view, showStatus(4) shows the content with no
                // state view, and a negative status hides everything.
                child.setVisibility(status == CONTENT || status > ERROR ? VISIBLE : GONE);
            }
        }
        loadingView.setVisibility(status == LOADING ? VISIBLE : GONE);
        emptyView.setVisibility(status == EMPTY ? VISIBLE : GONE);
        errorView.setVisibility(status == ERROR ? VISIBLE : GONE);
    }
}
