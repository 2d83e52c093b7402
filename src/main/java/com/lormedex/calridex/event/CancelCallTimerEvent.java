package com.lormedex.calridex.event;

/** Stops CallService's incoming-call timeout. */
public class CancelCallTimerEvent {
}
