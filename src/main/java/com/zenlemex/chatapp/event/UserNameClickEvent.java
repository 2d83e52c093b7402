package com.zenlemex.chatapp.event;

/** A tap on a user name in a gift broadcast line: open that user's page. */
public class UserNameClickEvent {
    private final String uid;

    public UserNameClickEvent(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
