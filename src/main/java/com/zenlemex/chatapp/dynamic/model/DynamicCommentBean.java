/*
 * Models one comment on a post with a nested list of replies, filled by Gson and carried between
 * components as a Parcelable. The nested list is a short preview: addReply puts the newest reply
 * first and trims the list back toward three entries, while totalReply keeps counting every reply.
 * containsReplyTo checks whether an incoming reply answers this comment or one of the replies in
 * that preview. The nested list uses this same class, so it is parcelled recursively with the same
 * CREATOR.
 */
package com.zenlemex.chatapp.dynamic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态评论
 */

public class DynamicCommentBean implements Parcelable {

    @SerializedName("id")
    private long id;
    @SerializedName("uid")
    private String uid;
    @SerializedName("headPic")
    private String headPic;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("sex")
    private int sex;
    @SerializedName("age")
    private int age;
    @SerializedName("content")
    private String content;
    /**
     * Id of the comment this one answers; containsReplyTo compares it with id values.
     */
    @SerializedName("replyId")
    private long replyId;
    @SerializedName("replyUser")
    private String replyUser;
    @SerializedName("addTime")
    private String addTime;
    /**
     * Full reply count from the server, which can be larger than the number of entries in comment.
     */
    @SerializedName("totalReply")
    private int totalReply;
    /**
     * Preview replies, newest first after addReply; null when the JSON has no "comment" array.
     */
    @SerializedName("comment")
    private List<DynamicCommentBean> comment;

    public DynamicCommentBean() {
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setComment(List<DynamicCommentBean> reply) {
        comment = reply;
    }

    public void setReplyId(long replyId) {
        this.replyId = replyId;
    }

    public void setReplyUser(String replyUser) {
        this.replyUser = replyUser;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setTotalReply(int totalReply) {
        this.totalReply = totalReply;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Creates the list on first use, counts the reply, inserts it at the front and drops one entry
     * from the end if the list is now longer than three. Example: [a, b, c] plus d gives [d, a, b,
     * c], then [d, a, b]. Only one entry is removed per call, so a list that already held five
     * becomes six and then five again.
     */
    public void addReply(DynamicCommentBean reply) {
        if (comment == null) {
            comment = new ArrayList<>();
        }
        totalReply++;
        comment.add(0, reply);
        if (comment.size() > 3) {
            comment.remove(comment.size() - 1);
        }
    }

    public String getAddTime() {
        return addTime;
    }

    public int getAge() {
        return age;
    }

    public String getContent() {
        return content;
    }

    public String getHeadPic() {
        return headPic;
    }

    public long getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public List<DynamicCommentBean> getComment() {
        return comment;
    }

    public long getReplyId() {
        return replyId;
    }

    public String getReplyUser() {
        return replyUser;
    }

    public int getSex() {
        return sex;
    }

    public int getTotalReply() {
        return totalReply;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Returns true when reply answers this comment directly or answers one of the replies in the
     * preview list; a null reply gives false. Only one level of nesting is searched.
     */
    public boolean containsReplyTo(DynamicCommentBean reply) {
        if (reply == null) {
            return false;
        }
        if (reply.replyId == id) {
            return true;
        }
        if (comment != null && comment.size() > 0) {
            for (DynamicCommentBean commentBean : comment) {
                if (commentBean.id == reply.replyId) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.uid);
        dest.writeString(this.headPic);
        dest.writeString(this.nickname);
        dest.writeInt(this.sex);
        dest.writeInt(this.age);
        dest.writeString(this.content);
        dest.writeLong(this.replyId);
        dest.writeString(this.replyUser);
        dest.writeString(this.addTime);
        dest.writeInt(this.totalReply);
        // Writes each nested reply through its own writeToParcel, so the whole tree goes into the
        // Parcel.
        dest.writeTypedList(this.comment);
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public void setId(long id) {
        this.id = id;
    }

    protected DynamicCommentBean(Parcel in) {
        this.id = in.readLong();
        this.uid = in.readString();
        this.headPic = in.readString();
        this.nickname = in.readString();
        this.sex = in.readInt();
        this.age = in.readInt();
        this.content = in.readString();
        this.replyId = in.readLong();
        this.replyUser = in.readString();
        this.addTime = in.readString();
        this.totalReply = in.readInt();
        // Read last, matching the write order; the same CREATOR rebuilds each nested reply, and a
        // null list stays null.
        this.comment = in.createTypedArrayList(DynamicCommentBean.CREATOR);
    }

    public static final Creator<DynamicCommentBean> CREATOR = new Creator<DynamicCommentBean>() {
        @Override
        public DynamicCommentBean createFromParcel(Parcel source) {
            return new DynamicCommentBean(source);
        }

        @Override
        public DynamicCommentBean[] newArray(int size) {
            return new DynamicCommentBean[size];
        }
    };
}
