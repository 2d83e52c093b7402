package com.lormedex.calridex.event;

/** RxBus: a stored reward envelope may be shown now. */
public class RewardShowEvent {
}
