package com.lormedex.calridex;

/** Opens the voice recorder. */
public class RecordVoiceEvent {
}
