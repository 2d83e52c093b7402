/*
 * An immutable carrier for a video moment's file path, cover image path and text, each stored as
 * given with no checks, so any of them may be null.
 */
package com.zenlemex.chatapp.event;

/** Publish a video moment. */
public class PublishVideoDynamicEvent {
    private final String videoPath;
    private final String coverPath;
    private final String content;

    public PublishVideoDynamicEvent(String videoPath, String coverPath, String content) {
        this.videoPath = videoPath;
        this.coverPath = coverPath;
        this.content = content;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public String getContent() {
        return content;
    }
}
