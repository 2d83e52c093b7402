package com.gj.basemodule.callback;

import com.gj.basemodule.model.Result;

import tv.zenlemex.core.message.EventMessage;

/** A socket message callback that hands what it receives to a dispatcher as named events. */
public abstract class BaseMessageCallback {
    public interface Dispatcher {
        void dispatch(EventMessage message);
    }

    protected Dispatcher dispatcher;

    public void setDispatcher(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public abstract void onError(Result result, String msg);
}
