package com.zenlemex.chatapp.event;

/** Shows the auto say-hi popup; its handler ends by posting OnSerialDialogDismissEvent. */
public class AutoSayHiEvent {
}
