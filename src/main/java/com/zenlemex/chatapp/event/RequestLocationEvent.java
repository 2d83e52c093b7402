package com.zenlemex.chatapp.event;

/** Asks for the location permission. */
public class RequestLocationEvent {
}
