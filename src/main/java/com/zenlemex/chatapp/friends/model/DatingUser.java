package com.zenlemex.chatapp.friends.model;

/** A user whose video dating is open, with their dating video. */
public class DatingUser {
    public String nickname;
    public String videoUrl;
    public String cover;
}
