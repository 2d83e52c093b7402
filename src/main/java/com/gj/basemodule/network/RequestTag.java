package com.gj.basemodule.network;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/** For doOnEach: logs a request's failure under its path; items pass through untouched. */
public class RequestTag<T> implements Observer<T> {
    private final String path;

    public RequestTag(String path) {
        this.path = path;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        Log.w("Api", path + " failed: " + e);
    }

    @Override
    public void onComplete() {
    }
}
