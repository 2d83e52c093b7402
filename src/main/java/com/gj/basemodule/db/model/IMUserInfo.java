package com.gj.basemodule.db.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/** A chat partner as the IM lists show them, kept locally for the chat search. */
@Entity(tableName = "im_user_info")
public class IMUserInfo {
    @PrimaryKey
    @NonNull
    public String uid = "";
    public String headPic;
    public String nickname;
    public String remark;
    public String sex;
    public int age;
    public int systemId;
    public int type;
    /** The query a search row highlights; not stored. */
    @Ignore
    @NonNull
    public String searchKey = "";

}
