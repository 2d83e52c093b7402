// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh:SmartRefreshLayout, not served):
// a vertical layout holding its header, content and footer children. autoRefresh()/autoLoadMore()
// (the pull and the scroll to the end) show the header or footer and call the listeners; the
// finish calls hide them again. No gestures or animation.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    /**
     * Stored but never read: this stub never starts a load on reaching the end of the content,
     * which the library does while this is on.
     */
    private boolean enableAutoLoadMore = true;
    private boolean refreshing;
    private boolean loading;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public RefreshHeader getRefreshHeader() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof RefreshHeader) return (RefreshHeader) getChildAt(i);
        }
        return null;
    }

    public RefreshFooter getRefreshFooter() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof RefreshFooter) return (RefreshFooter) getChildAt(i);
        }
        return null;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    /**
     * Shows the header and calls the listener at once, with no animation; the library first
     * scrolls the header open.
     */
    public boolean autoRefresh() {
        if (refreshing || loading) return false;
        refreshing = true;
        show(getRefreshHeader(), true);
        if (refreshListener != null) refreshListener.onRefresh(this);
        return true;
    }

    public boolean autoLoadMore() {
        if (refreshing || loading) return false;
        loading = true;
        show(getRefreshFooter(), true);
        if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
        return true;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    public RefreshLayout finishRefresh() {
        refreshing = false;
        show(getRefreshHeader(), false);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loading = false;
        show(getRefreshFooter(), false);
        return this;
    }

    public RefreshLayout finishLoadMore(int delayed) {
        if (delayed <= 0) return finishLoadMore();
        postDelayed(this::finishLoadMore, delayed);
        return this;
    }

    private void show(Object view, boolean visible) {
        if (view instanceof View) ((View) view).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
