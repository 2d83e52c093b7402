package com.gj.rong.bean;

/** A tap on a message (list item or notification): its type says where to go, the rest what to open. */
public class MessageListEvent {
    public String type;
    public String uid;
    public String nickname;
    public String momentId;
    public String commentId;
    public String data;
    public String headPic;
    public String imageUrl;
    public String extraId;
    public String reportId;

    public MessageListEvent(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "MessageListEvent{type='" + type + "', uid='" + uid + "', nickname='" + nickname
                + "', momentId='" + momentId + "', commentId='" + commentId + "', data='" + data
                + "', headPic='" + headPic + "', imageUrl='" + imageUrl + "', extraId='" + extraId
                + "', reportId='" + reportId + "'}";
    }
}
