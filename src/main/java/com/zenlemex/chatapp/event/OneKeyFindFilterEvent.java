package com.zenlemex.chatapp.event;

/** One-key-find filter confirmed. */
public class OneKeyFindFilterEvent {
}
