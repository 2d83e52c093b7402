package com.lormedex.calridex.event;

/** The user followed (or stopped following) uid. */
public class AttentionChangeEvent {
    public final boolean followed;
    public final String uid;

    public AttentionChangeEvent(boolean followed, String uid) {
        this.followed = followed;
        this.uid = uid;
    }
}
