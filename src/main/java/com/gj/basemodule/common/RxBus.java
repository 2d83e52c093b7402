package com.gj.basemodule.common;

import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;

import io.reactivex.Observable;

/** App-wide event bus: observers of a type get each object of that type sent after they subscribe. */
public final class RxBus {
    private static final RxBus INSTANCE = new RxBus();
    private final Relay<Object> relay = PublishRelay.create().toSerialized();

    public static RxBus getInstance() {
        return INSTANCE;
    }

    public void send(Object event) {
        relay.accept(event);
    }

    public <T> Observable<T> toObservable(Class<T> type) {
        return relay.ofType(type);
    }
}
