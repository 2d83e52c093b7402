package com.lormedex.calridex;

/** Switches the main screen to the dynamic tab. */
public class ShowDynamicTabEvent {
}
