package com.lormedex.calridex.event;

/** Posted once the main screen has started. */
public class StartupEvent {
    private final int type;

    public StartupEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
