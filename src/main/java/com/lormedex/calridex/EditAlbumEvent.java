package com.lormedex.calridex;

/** Opens the album editor. */
public class EditAlbumEvent {
}
