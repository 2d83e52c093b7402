package com.calridex.audiochat.onevone.event;

/** Closes the envelope dialog the main screen holds. */
public class DismissDialogEvent {
}
