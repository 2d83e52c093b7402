package com.gj.rong.utils;

import com.gj.rong.bean.MessageListEvent;
import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;

import io.reactivex.Observable;

/** Carries message taps to the main screen, which opens what each one points at. */
public final class MessageClickBus {
    private static final MessageClickBus INSTANCE = new MessageClickBus();
    private final Relay<MessageListEvent> relay = PublishRelay.<MessageListEvent>create().toSerialized();

    public static MessageClickBus getInstance() {
        return INSTANCE;
    }

    public void post(MessageListEvent event) {
        relay.accept(event);
    }

    public Observable<MessageListEvent> observe() {
        return relay;
    }
}
