package com.zenlemex.chatapp.event;

/** An update APK was downloaded to path. */
public class ApkDownloadedEvent {
    private final String path;

    public ApkDownloadedEvent(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
