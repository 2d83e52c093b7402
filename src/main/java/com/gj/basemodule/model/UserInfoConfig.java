package com.gj.basemodule.model;

import android.text.TextUtils;

import com.google.gson.Gson;

import tv.zenlemex.core.util.SpUtils;

/**
 * The signed-in user's profile, as the my-info request returns it. One instance, kept as JSON in
 * the default store so it survives restarts; the update methods set a field and save.
 */
public class UserInfoConfig {
    private static final String KEY = "user_info_config";
    private static UserInfoConfig instance;

    public String id;
    public String headPic;
    public String nickname;
    public String birthday = "";
    public String coin;
    public String inviteMsg;
    public String beautyId;
    public String mobile;
    public String mf_income;
    /** Id of the family group I am a guest of, if any. */
    public String guestFid;
    /** Id of my own family group. */
    public String fid;
    public String baseInfo;
    public long mf_coin;
    /** 1 male, 2 female. */
    public int sex;
    public int age;
    public int fansNum;
    public int attentionNum;
    public int guardNum;
    public int angelNum;
    public int moderatorLevel;
    public int isModerator;
    public int lmNum;
    public int wealthLevel;
    public int charmLevel;
    /** 0 none, 1 month, 2 season, 3 year, 4 higher. */
    public int vipLevel;
    public int enterAppCount;
    public int newMessageNum;
    /** 1 when video dating is switched on. */
    public int datingStatus;
    /** 1 while the uploaded avatar waits for review. */
    public int headPicStatus;
    /** Seconds. */
    public int lastCheckNotificationPermissionTime;
    public boolean recordMobile;
    public boolean isHideBindPhone;
    public boolean largeCustomer;
    public boolean needPic;
    public boolean daySign;
    public boolean needShowClean;
    public double longitude;
    public double latitude;

    public static synchronized UserInfoConfig getInstance() {
        if (instance == null) {
            String json = SpUtils.INSTANCE.getString(KEY);
            instance = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, UserInfoConfig.class);
            if (instance == null) {
                instance = new UserInfoConfig();
            }
        }
        return instance;
    }

    /** Takes a freshly fetched profile as the current one and saves it. */
    public static synchronized void update(UserInfoConfig info) {
        // The closed bind-phone prompt is this device's choice, which the server does not send.
        info.isHideBindPhone = getInstance().isHideBindPhone;
        instance = info;
        info.save();
    }

    private void save() {
        SpUtils.INSTANCE.put(KEY, new Gson().toJson(this));
    }

    public int getAge() {
        return age;
    }

    public boolean isFemale() {
        return sex == 2;
    }

    public boolean isAvatarUnderReview() {
        return headPicStatus == 1;
    }

    public boolean isFid(String roomId) {
        return !TextUtils.isEmpty(fid) && fid.equals(roomId);
    }

    public boolean isNeedShowClean() {
        return needShowClean;
    }

    public void updateNeedShowClean(boolean needShowClean) {
        this.needShowClean = needShowClean;
        save();
    }

    public void updateIsHideBindPhone(boolean hide) {
        this.isHideBindPhone = hide;
        save();
    }

    public void updateEnterAppCount(int count) {
        this.enterAppCount = count;
        save();
    }

    public void updateLastCheckNotificationPermissionTime(int seconds) {
        this.lastCheckNotificationPermissionTime = seconds;
        save();
    }

    public void switchVideoDate(boolean open) {
        this.datingStatus = open ? 1 : 0;
        save();
    }

    public void updateCoin(String balance) {
        this.coin = balance;
        save();
    }
}
