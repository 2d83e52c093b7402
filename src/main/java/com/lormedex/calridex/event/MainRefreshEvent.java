package com.lormedex.calridex.event;

/** Main screen refresh. */
public class MainRefreshEvent {
}
