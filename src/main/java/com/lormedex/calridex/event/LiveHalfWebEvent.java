/*
 * An immutable request for a half-screen web dialog: a page url plus an extra string, both set
 * once in the constructor.
 */
package com.lormedex.calridex.event;

/** Opens a half-screen web dialog. */
public class LiveHalfWebEvent {
    private final String url;
    private final String extra;

    public LiveHalfWebEvent(String url, String extra) {
        this.url = url;
        this.extra = extra;
    }

    public String getUrl() {
        return url;
    }

    public String getExtra() {
        return extra;
    }
}
