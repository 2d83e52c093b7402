package com.zenlemex.chatapp.model;

/** One entry of the Me tab's menu grid. */
public class UserMenuBean {
    private final int type;
    public final int iconRes;
    public final String title;

    public UserMenuBean(int type, int iconRes, String title) {
        this.type = type;
        this.iconRes = iconRes;
        this.title = title;
    }

    public int getType() {
        return type;
    }
}
