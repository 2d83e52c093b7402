package com.gj.basemodule.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.gyf.immersionbar.ImmersionBar;

/**
 * Base of the app's screens. onCreate runs initBeforeCreate, readExtras, setContentView(getLayoutRes()),
 * initWidgets / initItems / initAdapter, initData(savedInstanceState) and setEventsListeners /
 * bindListeners, in that order. Subclasses override the hooks of either naming.
 */
public abstract class BaseMFragmentActivity extends AppCompatActivity {
    public static int DEFAULT_WEB_TYPE = 0;

    protected final String logTag = getClass().getSimpleName();
    protected FragmentActivity hostActivity;
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected final Handler viewHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        hostActivity = this;
        initBeforeCreate();
        super.onCreate(savedInstanceState);
        readExtras(getIntent().getExtras());
        int layout = getLayoutRes();
        if (layout != 0) {
            setContentView(layout);
        }
        initImmersion();
        initWidgets();
        initItems();
        initAdapter();
        initData(savedInstanceState);
        setEventsListeners();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
        viewHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    protected int getLayoutRes() {
        return getLayoutId();
    }

    protected int getLayoutId() {
        return 0;
    }

    /** Runs before super.onCreate (the intent is already there). */
    protected void initBeforeCreate() {
    }

    protected void readExtras(Bundle extras) {
    }

    public void initWidgets() {
    }

    protected void initItems() {
    }

    protected void initAdapter() {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected void setEventsListeners() {
    }

    protected void bindListeners() {
    }

    protected boolean isSwipeBackEnabled() {
        return false;
    }

    protected FragmentActivity getActivity() {
        return this;
    }

    /** Light status bar with dark icons, content below it. */
    protected void initImmersion() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .init();
    }

    /** In immersion mode the content draws under the status bar. */
    protected void setImmersionMode(boolean immersionMode) {
        ImmersionBar.with(this).fitsSystemWindows(!immersionMode).init();
    }

    /** Hook for pages that host a tab bar; the base has none. */
    protected void setTabVisible(boolean visible) {
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }
}
