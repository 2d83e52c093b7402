package com.zenlemex.chatapp.event;

/** Location permission granted. */
public class LocationPermissionGrantedEvent {
}
