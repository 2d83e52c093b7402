package com.zenlemex.chatapp.event;

/** One-key-find search requested. */
public class OneKeyFindSearchEvent {
}
