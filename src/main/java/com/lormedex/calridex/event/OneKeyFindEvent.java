package com.lormedex.calridex.event;

/** Queues the one-key-find filter popup. */
public class OneKeyFindEvent {
}
