package com.gj.rong.event;

import com.tencent.imsdk.v2.V2TIMMessage;

/** A message that arrived in the current room. */
public class RongMessageEvent {
    public final V2TIMMessage message;

    public RongMessageEvent(V2TIMMessage message) {
        this.message = message;
    }
}
