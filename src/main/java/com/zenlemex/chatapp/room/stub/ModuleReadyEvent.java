/*
 * Immutable message carrying one readiness flag, fixed when it is created.
 */
package com.zenlemex.chatapp.room.stub;

public class ModuleReadyEvent {
    public final boolean ready;

    public ModuleReadyEvent(boolean ready) {
        this.ready = ready;
    }
}
