package com.zenlemex.chatapp.friends.model;

import java.io.Serializable;

/** One photo or video of a user's album. */
public class AlbumBean implements Serializable {
    public String url;
    /** 1 image, 2 video. */
    public int mediaType = 1;

    public String getUrl() {
        return url;
    }

    public int getMediaType() {
        return mediaType;
    }
}
