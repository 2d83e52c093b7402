package com.calridex.audiochat.onevone.event;

import java.util.ArrayList;

/** The users of the voice room who are talking now (empty: nobody). */
public class SpeakingStateEvent {
    public final ArrayList<String> userIds;

    public SpeakingStateEvent(ArrayList<String> userIds) {
        this.userIds = userIds;
    }
}
