package com.lormedex.calridex.event;

/** Asks the call screen being answered to minimize. */
public class MinimizeCallEvent {
}
