package com.calridex.audiochat.onevone.event;

/** The voice room has been closed: its screen leaves the room. */
public class RoomStopEvent {
}
