/*
 * Subclasses add Rx subscriptions to disposables, and clear disposes all of them when the
 * ViewModel is cleared.
 */
package com.gj.basemodule.base

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable

/** ViewModel whose subscriptions end with it. */
open class BaseViewModel : ViewModel() {
    protected val disposables = CompositeDisposable()

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}
