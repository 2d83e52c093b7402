package com.zenlemex.chatapp.model;

/** The MF config has loaded. */
public class LoadMFConfigSuccessEvent {
}
