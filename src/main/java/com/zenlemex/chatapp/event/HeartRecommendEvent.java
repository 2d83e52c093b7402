package com.zenlemex.chatapp.event;

/** Shows the heart recommendation; its handler ends by posting OnSerialDialogDismissEvent. */
public class HeartRecommendEvent {
}
