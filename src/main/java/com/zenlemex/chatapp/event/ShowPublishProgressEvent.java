package com.zenlemex.chatapp.event;

/** Shows the publish progress bar. */
public class ShowPublishProgressEvent {
}
