package com.gj.basemodule.db.model;

/** A received chat message, by its server id. */
public class MessageRecord {
    private String msgId;

    public MessageRecord() {
    }

    public MessageRecord(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgId() {
        return msgId;
    }
}
