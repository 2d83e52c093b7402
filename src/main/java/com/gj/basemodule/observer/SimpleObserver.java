package com.gj.basemodule.observer;

import com.gj.basemodule.rx.BaseObserver;

/** A BaseObserver that shows the error message only when asked to. */
public class SimpleObserver<T> extends BaseObserver<T> {
    public SimpleObserver(boolean showErrorToast) {
        super(showErrorToast);
    }
}
