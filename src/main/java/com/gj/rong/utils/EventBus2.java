package com.gj.rong.utils;

import com.gj.rong.bean.MessageListEvent;

import org.greenrobot.eventbus.EventBus;

/** Posting front for push handlers: message taps go to MessageClickBus, anything else to EventBus. */
public final class EventBus2 {
    private static final EventBus2 INSTANCE = new EventBus2();

    public static EventBus2 getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        if (event instanceof MessageListEvent) {
            MessageClickBus.getInstance().post((MessageListEvent) event);
        } else {
            EventBus.getDefault().post(event);
        }
    }
}
