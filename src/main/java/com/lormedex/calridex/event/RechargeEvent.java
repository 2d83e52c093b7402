package com.lormedex.calridex.event;

/** Opens the recharge page. */
public class RechargeEvent {
}
