package com.zenlemex.chatapp.event;

/**
 * Shows the heart recommendation (PickupHttpHelper); it ends by posting OnSerialDialogDismissEvent.
 */
public class HeartRecommendEvent {
}
