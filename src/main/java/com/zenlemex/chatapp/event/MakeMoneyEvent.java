package com.zenlemex.chatapp.event;

/**
 * Opens the make-money page (PickupHttpHelper) for ChatMainActivity.REQUEST_CODE_MAKE_MONEY; its
 * return moves the popup queue on.
 */
public class MakeMoneyEvent {
}
