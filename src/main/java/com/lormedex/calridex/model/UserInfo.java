package com.lormedex.calridex.model;

/** The signed-in user a login answers with. */
public class UserInfo {
    public String uid;
    public String nickname;
    public String headPic;
    public int sex;
    public String mobile;
    public boolean isNew;
}
