package com.lormedex.calridex;

/** Opens the base-info tags editor. */
public class EditBaseInfoEvent {
}
