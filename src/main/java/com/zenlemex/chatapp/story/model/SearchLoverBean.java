/*
 * Plain public-field holder for one user found by a lover search.
 */
package com.zenlemex.chatapp.story.model;

public class SearchLoverBean {
    public String uid;
    public String nickname;
    public String headPic;
}
