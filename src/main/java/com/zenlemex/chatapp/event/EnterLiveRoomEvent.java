/*
 * An immutable event holding the room id given at construction.
 */
package com.zenlemex.chatapp.event;

/** Enter a live room. */
public class EnterLiveRoomEvent {
    private final String id;

    public EnterLiveRoomEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
