package com.zenlemex.chatapp.event;

/** Shows the make-money popup; its handler ends by posting OnSerialDialogDismissEvent. */
public class MakeMoneyEvent {
}
