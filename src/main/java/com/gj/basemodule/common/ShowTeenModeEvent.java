package com.gj.basemodule.common;

/** Serial popup queue marker (ChatMainActivity). */
public class ShowTeenModeEvent {
}
