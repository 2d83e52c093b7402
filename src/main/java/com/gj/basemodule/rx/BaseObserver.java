package com.gj.basemodule.rx;

import java.io.IOException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.util.AppUtils;

/**
 * Observer for API calls. onError sorts the error into onApiFailed (the server's failure code)
 * or onNetworkError; when the hook returns false (not handled) the error's message is shown.
 */
public class BaseObserver<T> implements Observer<T> {
    private final boolean showErrorToast;

    public BaseObserver() {
        this(true);
    }

    public BaseObserver(boolean showErrorToast) {
        this.showErrorToast = showErrorToast;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof IOException) {
            e = new NetworkException(e.getMessage(), e);
        }
        boolean handled = false;
        if (e instanceof ApiException) {
            handled = onApiFailed((ApiException) e);
        } else if (e instanceof NetworkException) {
            handled = onNetworkError((NetworkException) e);
        }
        if (!handled && showErrorToast) {
            showError(e);
        }
    }

    /** @return true when handled here, false for the default message */
    protected boolean onApiFailed(ApiException e) {
        return false;
    }

    /** @return true when handled here, false for the default message */
    protected boolean onNetworkError(NetworkException e) {
        return false;
    }

    /** The default: the error's message as a toast. */
    protected void showError(Throwable e) {
        if (e.getMessage() != null) {
            AppUtils.showToast(e.getMessage());
        }
    }

    @Override
    public void onComplete() {
    }
}
