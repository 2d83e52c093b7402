package com.calridex.audiochat.onevone.event;

/** Asks CallService to shrink the running call into its floating window. */
public class ShowFloatingEvent {
}
