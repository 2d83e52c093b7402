package com.gj.basemodule.model;

import com.gj.rong.message.CustomerMessage;

/** A voice message has been played: the lists show its new read state. */
public class OnIMVoiceMsgReadEvent {
    private final CustomerMessage.VoiceMsgCmp cmp;

    public OnIMVoiceMsgReadEvent(CustomerMessage.VoiceMsgCmp cmp) {
        this.cmp = cmp;
    }

    public CustomerMessage.VoiceMsgCmp getCmp() {
        return cmp;
    }
}
