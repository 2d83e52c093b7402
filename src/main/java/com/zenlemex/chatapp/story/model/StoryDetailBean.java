/*
 * Plain public-field holder for one story and its like count.
 */
package com.zenlemex.chatapp.story.model;

public class StoryDetailBean {
    public String id;
    public String uid;
    public String loverId;
    public String content;
    public String pic;
    public int likeNum;
}
