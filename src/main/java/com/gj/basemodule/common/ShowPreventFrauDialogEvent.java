package com.gj.basemodule.common;

/** Asks the main screen to queue its popup. */
public class ShowPreventFrauDialogEvent {
}
