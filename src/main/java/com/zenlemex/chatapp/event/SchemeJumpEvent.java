/*
 * An immutable event holding the scheme link string, stored as given.
 */
package com.zenlemex.chatapp.event;

/** Open an in-app scheme link. */
public class SchemeJumpEvent {
    private final String scheme;

    public SchemeJumpEvent(String scheme) {
        this.scheme = scheme;
    }

    public String getScheme() {
        return scheme;
    }
}
