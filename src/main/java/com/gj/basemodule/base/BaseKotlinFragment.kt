/*
 * Gives subclasses a template fragment. onAttach captures the host activity, onCreateView inflates
 * the layout id and keeps the root view, and onViewCreated then calls empty open hooks one after
 * another. A subclass overrides only the hooks it needs.
 */
package com.gj.basemodule.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Base fragment: inflates getLayoutId(), then, once the view exists, runs the hooks in this order:
 * initArguments, createAdapter, initWidgets, initViews, initRefreshStyle, setupAnimation,
 * subscribeGifts, setEventsListeners / initEvents / bindListeners, initData.
 */
abstract class BaseKotlinFragment : Fragment() {
    @Suppress("PropertyName")
    protected val TAG: String = javaClass.simpleName
    /**
     * Both properties are lateinit: reading mActivity before onAttach, or mRootView before
     * onCreateView, throws UninitializedPropertyAccessException.
     */
    protected lateinit var mActivity: FragmentActivity
    protected lateinit var mRootView: View

    abstract fun getLayoutId(): Int

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // requireActivity is used rather than the passed context, so mActivity is the
        // FragmentActivity host.
        mActivity = requireActivity()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(getLayoutId(), container, false)
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initArguments(arguments)
        createAdapter()
        initWidgets()
        // Both overloads of initViews and of initData run: the no-arg initViews comes first, and
        // the no-arg initData comes last. A subclass that overrides both overloads gets both
        // calls.
        initViews()
        initViews(arguments)
        initRefreshStyle()
        setupAnimation()
        subscribeGifts(savedInstanceState)
        setEventsListeners()
        initEvents()
        bindListeners()
        initData(arguments)
        initData()
    }

    open fun getHostActivity(): Activity = mActivity

    protected open fun initArguments(bundle: Bundle?) {}
    protected open fun createAdapter() {}
    protected open fun initWidgets() {}
    protected open fun initViews() {}
    protected open fun initViews(bundle: Bundle?) {}
    protected open fun initRefreshStyle() {}
    protected open fun setupAnimation() {}
    protected open fun subscribeGifts(savedInstanceState: Bundle?) {}
    protected open fun setEventsListeners() {}
    protected open fun initEvents() {}
    protected open fun bindListeners() {}
    protected open fun initData(bundle: Bundle?) {}
    protected open fun initData() {}
}
