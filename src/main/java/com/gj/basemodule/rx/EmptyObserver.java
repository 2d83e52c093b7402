package com.gj.basemodule.rx;

/** Ignores the result and any error. */
public class EmptyObserver<T> extends BaseObserver<T> {
    public EmptyObserver() {
        super(false);
    }
}
