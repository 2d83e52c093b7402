package com.gj.basemodule.common;

/** Posted when a queued popup ends; the main screen then shows the next one. */
public class OnSerialDialogDismissEvent {
}
