/*
 * Keeps the host activity, the inflated root and a main-thread Handler for subclasses. The
 * visibleOnce flag links resume and hidden-state changes so that onFragmentVisible is not repeated
 * on later resumes.
 */
package com.gj.basemodule.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base fragment of the MVP screens: inflate getLayoutId(), then initViews, initListeners and
 * initData(savedInstanceState); onFragmentVisible when first resumed or shown again.
 */
public abstract class BaseMvpFragment extends Fragment {
    protected Activity mActivity;
    protected View mRootView;
    /**
     * The handler is bound to the main looper, so posted work runs on the UI thread whatever
     * thread posts it.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean visibleOnce;

    protected abstract int getLayoutId();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = requireActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutId(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initListeners();
        initData(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once visibleOnce is set, later resumes, such as returning from another screen, do not
        // call onFragmentVisible again. A fragment first resumed while hidden waits for
        // onHiddenChanged instead.
        if (!visibleOnce && !isHidden()) {
            visibleOnce = true;
            onFragmentVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Un-hiding while resumed calls onFragmentVisible each time, even after the first. The
        // flag is set here so that a later onResume does not repeat the call.
        if (!hidden && isResumed()) {
            visibleOnce = true;
            onFragmentVisible();
        }
    }

    protected void initViews() {
    }

    protected void initListeners() {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected void onFragmentVisible() {
    }
}
