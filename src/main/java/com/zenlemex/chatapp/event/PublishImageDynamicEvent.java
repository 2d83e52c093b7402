/*
 * An immutable carrier for a moment's text and its album items; the list reference is kept as
 * passed, so later changes to that list show through.
 */
package com.zenlemex.chatapp.event;

import com.zenlemex.chatapp.friends.model.AlbumBean;

import java.util.List;

/** Publish an image moment. */
public class PublishImageDynamicEvent {
    private final List<AlbumBean> albums;
    private final String content;

    public PublishImageDynamicEvent(List<AlbumBean> albums, String content) {
        this.albums = albums;
        this.content = content;
    }

    public List<AlbumBean> getAlbums() {
        return albums;
    }

    public String getContent() {
        return content;
    }
}
