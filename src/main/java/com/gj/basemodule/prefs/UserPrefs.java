/*
 * Holds one process-wide object of app preferences, backed mostly by the default MMKV store
 * through SpUtils, with a few flags in the plain SharedPreferences file "cfg" and ban notices in a
 * separate MMKV store named "ban_info". getInstance builds the object once through createData,
 * which copies device-wide values into public fields; the setters for those fields update the
 * field and the store together. Most other methods read or write the store directly, under keys
 * that end in the current UserInfoConfig id, so their results follow whichever user is signed in
 * at call time. A few values are cached in private fields and filled lazily from the store.
 * Several features keep id lists as comma-terminated strings, appended on write and split on read.
 */
package com.gj.basemodule.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.blankj.utilcode.util.TimeUtils;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.model.RecommendConfigBean;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.DateUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlemex.login.model.MFConfig;
import com.tencent.mmkv.MMKV;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import app.core.util.log.AppLog;
import tv.zenlemex.core.util.AppUtils;
import tv.zenlemex.core.util.SpUtils;

/**
 * Public fields can be read directly, but only the matching setter persists a change; assigning a
 * field by hand changes memory only until the next process start.
 */
public class UserPrefs {

    public boolean logged = false;
    public boolean needUpdateCookie;
    public String targetIp;
    public boolean defaultEnabled = true;
    public boolean openFloatingWindow = true;
    public boolean showFloatingHint;
    public boolean showPrivateDialog;
    // 青少年模式
    public boolean teenMode;
    // 青少年模式密码
    public String teenModePassword;
    // 是否出现在送礼广播中
    public boolean appearsOnGiftBroadcast;
    // 防止诈骗跳转地址
    public String avoidCheatUrl;
    // 关注移动提示次数
    public int focusMovedHintCount;

    // 同步cookie
    public boolean syncCookie;
    // 上一次versionCode
    public int lastVersionCode;
    public boolean pendingSync = false;

    private static volatile UserPrefs instance;
    public static boolean globalFlag;

    /**
     * Double-checked lazy creation: the volatile field lets a second thread see the finished
     * object without locking, and the inner null check stops two threads that both passed the
     * outer check from each building one. The lock object is AppConfig.class, so this shares a
     * monitor with any code synchronizing on that class.
     */
    public static UserPrefs getInstance() {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = createData();
                }
            }
        }
        return instance;
    }

    /**
     * Picks whichever of the two domain constants is not the current target; any targetIp other
     * than APP_DOMAIN_A, including an unknown value, maps to APP_DOMAIN_A.
     */
    public static String getSwitchedAppDomain() {
        return getInstance().targetIp.equals(Consts.APP_DOMAIN_A) ? Consts.APP_DOMAIN_B : Consts.APP_DOMAIN_A;
    }

    /**
     * Runs once, from getInstance, and reads every persisted field from the default MMKV store;
     * fields not read here, such as defaultEnabled and pendingSync, start at their declared values
     * on each launch.
     */
    private static UserPrefs createData() {
        UserPrefs data = new UserPrefs();
        MMKV mmkv = SpUtils.INSTANCE.getDefaultMmkv();
        // logged is stored as a string, matching setLogged's String.valueOf; only a value parsing
        // as "true" (case-insensitive) gives true, and a missing key falls back to "false".
        data.logged = Boolean.parseBoolean(mmkv.getString("logged", "false"));
        data.needUpdateCookie = mmkv.getBoolean("updateCookieToNew", false);
        // With no stored value the target starts at APP_DOMAIN_A, so getSwitchedAppDomain first
        // yields APP_DOMAIN_B.
        data.targetIp = mmkv.getString("targetIP", Consts.APP_DOMAIN_A);
        data.openFloatingWindow = mmkv.getBoolean("isOpenFloatingWindow", true);
        data.showFloatingHint = mmkv.getBoolean("isShowFloatingHint", true);
        data.showPrivateDialog = mmkv.getBoolean("isShowPrivateDialog", true);
        data.teenModePassword = mmkv.getString("teenModePassword", "");
        data.teenMode = mmkv.getBoolean("isTeenMode", false);
        data.appearsOnGiftBroadcast = mmkv.getBoolean("isAppearsOnGiftBroadcast", true);
        data.avoidCheatUrl = mmkv.getString("avoidCheatUrl", "");
        data.focusMovedHintCount = mmkv.getInt("focusMovedHintCount", 0);
        // The store key is "syncCookie2", the same one setSyncCookie writes; the field name
        // differs from the key.
        data.syncCookie = mmkv.getBoolean("syncCookie2", false);
        data.lastVersionCode = mmkv.getInt("lastVersionCode", 0);
        return data;
    }

    public void setAppearsOnGiftBroadcast(boolean appearsOnGiftBroadcast) {
        this.appearsOnGiftBroadcast = appearsOnGiftBroadcast;
        SpUtils.INSTANCE.put("isAppearsOnGiftBroadcast", appearsOnGiftBroadcast);
    }

    /**
     * Rewrites the whole in-memory map as JSON under strategy_window_show_str on every call, not
     * only the new entry. The stored map is loaded first, so the other users' entries stay.
     */
    public void markStrategyWindowShown(String userId) {
        // loadFromStore also fills notificationTime and maxDynamicId, so the first call of any
        // lazy reader loads all three values at once.
        if (!initialized) {
            loadFromStore();
        }
        // Stays null when nothing was stored yet, so the map is created on first write.
        if (strategyWindowShownMap == null) {
            strategyWindowShownMap = new HashMap<>();
        }
        strategyWindowShownMap.put(userId, true);
        SpUtils.INSTANCE.put("strategy_window_show_str", new Gson().toJson(strategyWindowShownMap));
    }

    /**
     * Reads the JSON-backed map loaded once per process; ids never marked, or a map that was never
     * stored, give false.
     */
    public boolean isStrategyWindowShown(String userId) {
        if (!initialized) {
            loadFromStore();
        }
        if (strategyWindowShownMap != null &&
                strategyWindowShownMap.containsKey(userId)) {
            return strategyWindowShownMap.get(userId);
        }
        return false;
    }

    /**
     * Per-user flags keyed by user id; null until loadFromStore finds stored JSON or
     * markStrategyWindowShown creates it.
     */
    private Map<String, Boolean> strategyWindowShownMap;

    /**
     * Shared lazy loader for the strategy map, notificationTime and maxDynamicId; it overwrites
     * the in-memory values with stored ones, which matches what the setters wrote since each
     * setter persists as well. Setting initialized last makes later readers skip the store.
     */
    private void loadFromStore() {
        String str = SpUtils.INSTANCE.getString("strategy_window_show_str");
        if (!TextUtils.isEmpty(str)) {
            // The TypeToken keeps the generic Map<String, Boolean> type so Gson builds Boolean
            // values rather than its default types.
            strategyWindowShownMap = new Gson().fromJson(str, new TypeToken<Map<String, Boolean>>() {
            }.getType());
        }
        notificationTime = SpUtils.INSTANCE.getLong("notification_time", 0L);
        maxDynamicId = SpUtils.INSTANCE.getLong("max_dynamic_id", 0L);
        initialized = true;
    }

    /**
     * Set only by loadFromStore; false means the three lazily loaded values may not reflect the
     * store yet.
     */
    private boolean initialized;

    /**
     * Keyed per signed-in user; the getter defaults to true, so the description pops up until this
     * is set to false.
     */
    public void setAutoPopupVideoSpeedDatingDesc(boolean isAutoPopup) {
        SpUtils.INSTANCE.put("isAutoPopupVideoSpeedDatingDesc_" + UserInfoConfig.getInstance().id, isAutoPopup);
    }

    public boolean isAutoPopupVideoSpeedDatingDesc() {
        return SpUtils.INSTANCE.getBoolean("isAutoPopupVideoSpeedDatingDesc_" + UserInfoConfig.getInstance().id, true);
    }

    /**
     * Returns true at most once per day per user: when the stored time is not today it stores now
     * and returns true, so a second call the same day sees today and returns false. A user with no
     * stored time uses the fixed default, and TimeUtils decides whether that counts as today.
     */
    public boolean shouldShowQaTips() {
        Long qaShowTime = SpUtils.INSTANCE.getLong("qa_show_time_" + UserInfoConfig.getInstance().id, 1710777600000L);
        if (!TimeUtils.isToday(qaShowTime)) {
            SpUtils.INSTANCE.put("qa_show_time_" + UserInfoConfig.getInstance().id, System.currentTimeMillis());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same once-per-day pattern as shouldShowQaTips, under its own per-user key so the two limits
     * run independently.
     */
    public boolean shouldShowGiftExcess() {
        Long showTime = SpUtils.INSTANCE.getLong("gift_excess_show_time_" + UserInfoConfig.getInstance().id, 1710777600000L);
        if (!TimeUtils.isToday(showTime)) {
            SpUtils.INSTANCE.put("gift_excess_show_time_" + UserInfoConfig.getInstance().id, System.currentTimeMillis());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Decides whether the anti-fraud window may show now and, when it returns true, records the
     * show; the rule comes from the two-number setting treatWin, read as "cycleDay,cycleNum".
     */
    public Boolean checkPreventFraudShow() {

        int cycleDay = 0;
        int cycleNum = 0;
        if (MFConfig.getInstance().treatWin != null) {
            // For example, treatWin "1,3" gives cycleDay 1 and cycleNum 3; a null treatWin leaves
            // both at 0, so the method falls through to return false. A value without a comma or
            // with a non-numeric part throws out of this method.
            cycleDay = Integer.parseInt(MFConfig.getInstance().treatWin.split(",")[0]);
            cycleNum = Integer.parseInt(MFConfig.getInstance().treatWin.split(",")[1]);
        }
        int currentNum = SpUtils.INSTANCE.getInt("realShowNum_" + UserInfoConfig.getInstance().id, 0);
        // The last show time is kept as a string of milliseconds; a missing value parses as 0, so
        // the first check always finds more than a day has passed.
        long lastShowTime = Long.parseLong(SpUtils.INSTANCE.getString("showTime_" + UserInfoConfig.getInstance().id, "0"));

        // Daily mode: up to cycleNum shows per window. With cycleNum 3, the first call stores
        // count 1 and returns true, the next two within the window store 2 and 3, and the fourth
        // returns false. Each show also resets the show time, so the 24-hour window is measured
        // from the latest show, not the first.
        if (cycleDay == 1) {
            if ((System.currentTimeMillis() - lastShowTime) > (24 * 3600 * 1000 * 1L)) {
                AppLog.log("TAG", "needShowPreventFrau: -----新的一天-------");
                SpUtils.INSTANCE.put("realShowNum_" + UserInfoConfig.getInstance().id, 1);
                SpUtils.INSTANCE.put("showTime_" + UserInfoConfig.getInstance().id, String.valueOf(System.currentTimeMillis()));
                return true;
            } else {
                AppLog.log("TAG", "needShowPreventFrau: -----同一天-------");
                if (currentNum < cycleNum) {
                    SpUtils.INSTANCE.put("realShowNum_" + UserInfoConfig.getInstance().id, currentNum + 1);
                    SpUtils.INSTANCE.put("showTime_" + UserInfoConfig.getInstance().id, String.valueOf(System.currentTimeMillis()));
                    return true;
                } else {
                    return false;
                }
            }
        } else if (cycleDay > 1) {

            // Multi-day mode keeps no counter: one show per cycleDay times 24 hours. For cycleDay
            // 3, a call 72 hours and one millisecond after the last show returns true and restarts
            // the period.
            if ((System.currentTimeMillis() - lastShowTime) > (24 * 3600 * 1000L * cycleDay)) {
                SpUtils.INSTANCE.put("showTime_" + UserInfoConfig.getInstance().id, String.valueOf(System.currentTimeMillis()));
                return true;
            }

        }
        // Reached for cycleDay 0 or below, and for a multi-day period not yet over.
        return false;

    }

    /**
     * Same counting scheme as checkPreventFraudShow but under "_tips_" keys, with cycleDay taken
     * from AppConfig's treatWarnning and the limit fixed at one show per window.
     */
    public boolean checkPreventFraudTipsShow() {
        int cycleDay = AppConfig.getInstance().treatWarnning.cycleDay;
        int cycleNum = 1;
        int currentNum = SpUtils.INSTANCE.getInt("realShowNum_tips_" + UserInfoConfig.getInstance().id, 0);
        long lastShowTime = Long.parseLong(SpUtils.INSTANCE.getString("showTime_tips_" + UserInfoConfig.getInstance().id, "0"));

        if (cycleDay == 1) {
            if ((System.currentTimeMillis() - lastShowTime) > (24 * 3600 * 1000 * 1L)) {
                AppLog.log("TAG", "needShowPreventFrauTips: -----新的一天-------");
                SpUtils.INSTANCE.put("realShowNum_tips_" + UserInfoConfig.getInstance().id, 1);
                // The recorded show time here is DateUtils.getDayMillis(0), not the current time,
                // so the next window is measured from that value.
                SpUtils.INSTANCE.put("showTime_tips_" + UserInfoConfig.getInstance().id, String.valueOf(DateUtils.getDayMillis(0)));
                return true;
            } else {
                AppLog.log("TAG", "needShowPreventFrauTips: -----同一天-------");
                if (currentNum < cycleNum) {
                    SpUtils.INSTANCE.put("realShowNum_tips_" + UserInfoConfig.getInstance().id, currentNum + 1);
                    SpUtils.INSTANCE.put("showTime_tips_" + UserInfoConfig.getInstance().id, String.valueOf(DateUtils.getDayMillis(0)));
                    return true;
                } else {
                    return false;
                }
            }
        } else if (cycleDay > 1) {

            // For cycleDay 2, a show is allowed once more than 48 hours separate now from the
            // stored value.
            if ((System.currentTimeMillis() - lastShowTime) > (24 * 3600 * 1000L * cycleDay)) {
                SpUtils.INSTANCE.put("showTime_tips_" + UserInfoConfig.getInstance().id, String.valueOf(DateUtils.getDayMillis(0)));
                return true;
            }

        }
        return false;

    }

    /**
     * 记录已申请过升级tim的uid
     */
    public void markRequestUpgradeTim(String uid) {
        // Appends "uid," every time, so marking the same uid twice stores it twice;
        // hasRequestedUpgradeTim still matches it. The list is device-wide, not keyed by the
        // signed-in user.
        SpUtils.INSTANCE.put("has_request_upgrade_tim", SpUtils.INSTANCE.getString("has_request_upgrade_tim", "") + uid + ",");
    }

    /**
     * 判断该uid是否已申请过升级tim
     */
    public boolean hasRequestedUpgradeTim(String uid) {
        // Whole items of the comma list match; a null uid matches none.
        try {
            String key = "has_request_upgrade_tim";
            String value = SpUtils.INSTANCE.getString(key, "");
            if (Arrays.asList(value.split(",")).contains(uid)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Ban notices live in the "ban_info" store, one comma-terminated list per signed-in user; any
     * exception from the store is swallowed, so a failed write is silent.
     */
    public void addBanNotice(String toUid) {
        try {
            String key = UserInfoConfig.getInstance().id + "_show_ban_notice";
            MMKV store = SpUtils.INSTANCE.getMmkv("ban_info");
            String value = store.getString(key, "");
            store.putString(key, value + toUid + ",");
        } catch (Exception e) {

        }
    }


    /**
     * 清除数据
     *
     * @param toUid 如果为空，则清除全部；否则，清除字符串中的该值
     */
    public void clearBanNotice(String toUid) {
        try {
            MMKV store = SpUtils.INSTANCE.getMmkv("ban_info");
            // An empty or null toUid wipes the whole "ban_info" store, which removes the lists of
            // every user, not only the signed-in one.
            if (TextUtils.isEmpty(toUid)) {
                store.clear();
            } else {
                String key = UserInfoConfig.getInstance().id + "_show_ban_notice";
                String value = store.getString(key, "");
                // Every occurrence of "toUid," becomes a lone ",", so duplicates go too. For
                // example "5,8," with toUid 5 becomes ",8,"; the empty item left behind never
                // matches a non-empty id in hasShownBanNotice.
                store.putString(key, value.replace(toUid + ",", ","));
            }
        } catch (Exception e) {

        }
    }

    /**
     * Splits the signed-in user's list on commas and compares whole items; any exception yields
     * false.
     */
    public boolean hasShownBanNotice(String toUid) {
        try {
            String key = UserInfoConfig.getInstance().id + "_show_ban_notice";
            String value = SpUtils.INSTANCE.getMmkv("ban_info").getString(key, "");
            if (Arrays.asList(value.split(",")).contains(toUid)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The value is a list of "id_flag," entries, for example "7_true,9_false,". Recording id 7
     * with false rewrites the first entry to "7_false,". Recording an identical entry leaves the
     * string unchanged. Whole entries match, so id 7 never touches "17_true,".
     */
    public void recordInputType(String id, boolean isVoiceInput) {
        String key = UserInfoConfig.getInstance().id + "_inputType";
        String value = SpUtils.INSTANCE.getString(key, "");
        String editValue = id + "_" + isVoiceInput + ",";
        if (value.isEmpty()) {
            // The first entry goes in as is; later branches rely on every entry ending with a
            // comma.
            value = value + editValue;
        } else if (("," + value).contains("," + editValue)) {
            // 什么也不做，已有相同记录
        } else {
            // 可能有改变了的输入值
            String otherValue = id + "_" + !isVoiceInput + ",";
            // Prefixing a comma to the stored string lets the first entry match as a whole item
            // too; for "9_false," recording 9 true, ",9_false," contains ",9_false,".
            if (("," + value).contains("," + otherValue)) {
                // Swaps the opposite entry in place and drops the added leading comma:
                // ",7_true,9_false," becomes ",7_true,9_true," and then "7_true,9_true,".
                value = ("," + value).replace("," + otherValue, "," + editValue).substring(1);
            } else {
                // An id with no entry yet is appended at the end.
                value = value + editValue;
            }
        }
        SpUtils.INSTANCE.put(key, value);
    }

    /**
     * Keyed per signed-in user and false until setHasInitialledIntimacy stores true for that user.
     */
    public boolean hasInitialledIntimacy() {
        String intimacyBooleanKey = "hasInitialledIntimacy_" + UserInfoConfig.getInstance().id;
        return SpUtils.INSTANCE.getBoolean(intimacyBooleanKey, false);
    }

    public void setHasInitialledIntimacy(boolean hasInitialled) {
        String intimacyBooleanKey = "hasInitialledIntimacy_" + UserInfoConfig.getInstance().id;
        SpUtils.INSTANCE.put(intimacyBooleanKey, hasInitialled);
    }

    /**
     * Reads the list written by recordInputType and matches the whole item "id_true", so an id
     * recorded as "id_false" or never recorded gives false.
     */
    public boolean isVoiceInputRecorded(String id) {
        try {
            String entry = id + "_true";
            String key = UserInfoConfig.getInstance().id + "_inputType";
            String value = SpUtils.INSTANCE.getString(key, "");
            if (Arrays.asList(value.split(",")).contains(entry)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public void setFirstClickVoiceMessage(boolean isFirst) {
        SpUtils.INSTANCE.put("isFirstClickVoiceMessage_" + UserInfoConfig.getInstance().id, isFirst);
    }

    public boolean isFirstClickVoiceMessage() {
        return SpUtils.INSTANCE.getBoolean("isFirstClickVoiceMessage_" + UserInfoConfig.getInstance().id, true);
    }

    public void setOpenFloatingWindow(boolean openFloatingWindow) {
        this.openFloatingWindow = openFloatingWindow;
        SpUtils.INSTANCE.put("isOpenFloatingWindow", openFloatingWindow);
    }

    public void setShowFloatingHint(boolean showFloatingHint) {
        this.showFloatingHint = showFloatingHint;
        SpUtils.INSTANCE.put("isShowFloatingHint", showFloatingHint);
    }

    public void setLogged(boolean logged) {
        this.logged = logged;
        SpUtils.INSTANCE.put("logged", String.valueOf(logged));
    }

    /**
     * Stores a moment one day in the future (now plus 86,400,000 ms), not the time of the call;
     * getSavePositioningPermissionTime returns that stored moment.
     */
    public void savePositioningPermissionTime() {
        SpUtils.INSTANCE.put("savePositioningPermissionTime", System.currentTimeMillis() + 24 * 60 * 60 * 1000L);
    }

    /**
     * Device-wide: the key carries no user id despite its trailing underscore.
     */
    public void saveGetReadPhoneStatePermissionTime(long ms) {
        SpUtils.INSTANCE.put("saveGetReadPhoneStatePermissionTime_", ms);
    }

    /**
     * Uses the plain SharedPreferences file "cfg" instead of MMKV, so this flag is read and
     * written only through this method and markSelfStartingSet.
     */
    public boolean isSelfStartingSet() {
        return AppUtils.getContext().getSharedPreferences("cfg", Context.MODE_PRIVATE)
                .getBoolean("isSelfStartingSet_" + UserInfoConfig.getInstance().id, false);
    }

    public void markSelfStartingSet() {
        SharedPreferences.Editor editor = AppUtils.getContext().getSharedPreferences("cfg", Context.MODE_PRIVATE).edit();
        editor.putBoolean("isSelfStartingSet_" + UserInfoConfig.getInstance().id, true);
        // commit writes synchronously on the calling thread and returns whether the write
        // succeeded; that result is ignored here.
        editor.commit();
    }

    public boolean isInfoVideoToast() {
        return SpUtils.INSTANCE.getBoolean("info_video_toast", true);
    }

    public void disableInfoVideoToast() {
        SpUtils.INSTANCE.put("info_video_toast", Boolean.FALSE);
    }

    public void setFraudHintTime(long milliSecond) {
        SpUtils.INSTANCE.put("fraud_hint_time_" + UserInfoConfig.getInstance().id, milliSecond);
    }

    public long getFraudHintTime() {
        return SpUtils.INSTANCE.getLong("fraud_hint_time_" + UserInfoConfig.getInstance().id, 0L);
    }

    public long getSavePositioningPermissionTime() {
        return SpUtils.INSTANCE.getLong("savePositioningPermissionTime", 0L);
    }

    public long getGetReadPhoneStatePermissionTime() {
        return SpUtils.INSTANCE.getLong("saveGetReadPhoneStatePermissionTime_", 0L);
    }

    public void setTargetIp(String targetIP) {
        this.targetIp = targetIP;
        SpUtils.INSTANCE.put("targetIP", targetIP);
    }

    public void saveReceiveCallTime(String saveReceiveCallTime) {
        SpUtils.INSTANCE.put("saveReceiveCallTime_" + UserInfoConfig.getInstance().id, saveReceiveCallTime);
    }

    public String getReceiveCallTime() {
        return SpUtils.INSTANCE.getString("saveReceiveCallTime_" + UserInfoConfig.getInstance().id, "0");
    }

    public void setShowPrivateDialog(boolean isShowPrivateDialog) {
        this.showPrivateDialog = isShowPrivateDialog;
        SpUtils.INSTANCE.put("isShowPrivateDialog", isShowPrivateDialog);
    }

    public void setPrivateShowReport(boolean report) {
        SpUtils.INSTANCE.put("private_show_report", report);
    }

    public boolean isPrivateShowReport() {
        return SpUtils.INSTANCE.getBoolean("private_show_report", true);
    }

    public void setTeenModePassword(String teenModePassword) {
        this.teenModePassword = teenModePassword;
        SpUtils.INSTANCE.put("teenModePassword", teenModePassword);
    }

    public void setTeenMode(boolean teenMode) {
        this.teenMode = teenMode;
        SpUtils.INSTANCE.put("isTeenMode", teenMode);
    }

    public void setHasSetVisitorMode(boolean hasSetVisitorMode) {
        SpUtils.INSTANCE.put("hasSetVisitorMode_" + UserInfoConfig.getInstance().id, hasSetVisitorMode);
    }

    public boolean hasSetVisitorMode() {
        return SpUtils.INSTANCE.getBoolean("hasSetVisitorMode_" + UserInfoConfig.getInstance().id, false);
    }

    public void setAvoidCheatUrl(String avoidCheatUrl) {
        this.avoidCheatUrl = avoidCheatUrl;
        SpUtils.INSTANCE.put("avoidCheatUrl", avoidCheatUrl);
    }

    public void setFocusMovedHintCount(int focusMovedHintCount) {
        this.focusMovedHintCount = focusMovedHintCount;
        SpUtils.INSTANCE.put("focusMovedHintCount", focusMovedHintCount);
    }

    public void setSyncCookie(boolean syncCookie) {
        this.syncCookie = syncCookie;
        SpUtils.INSTANCE.put("syncCookie2", syncCookie);
    }

    public void setContactInfo(String contactInfo) {
        SpUtils.INSTANCE.put("contactInfo_" + UserInfoConfig.getInstance().id, contactInfo);
    }

    public String getContactInfo() {
        return SpUtils.INSTANCE.getString("contactInfo_" + UserInfoConfig.getInstance().id, "");
    }

    /**
     * The stored key is the caller's key with the signed-in user id appended; isTimeExpired reads
     * it back under the same combination.
     */
    public void saveTimeForKey(String key) {
        SpUtils.INSTANCE.put(key + UserInfoConfig.getInstance().id, System.currentTimeMillis());
    }

    /**
     * Returns true for an empty key and when the time saved by saveTimeForKey falls on today by
     * DateUtils.isToday; a key never saved reads as 0 and is judged by that check.
     */
    public boolean isTimeExpired(String key) {
        if (TextUtils.isEmpty(key)) {
            return true;
        }
        long saveTime = SpUtils.INSTANCE.getLong(key + UserInfoConfig.getInstance().id, 0L);
        return DateUtils.isToday(saveTime);
    }

    /**
     * Appends "id," to the signed-in user's list of opened packages; isRedPackageOpened matches
     * whole items, and a failed write is silent.
     */
    public void openRedPackage(String redPackageId) {
        try {
            String key = UserInfoConfig.getInstance().id + "_opened_redpackage";
            String value = SpUtils.INSTANCE.getString(key, "");
            SpUtils.INSTANCE.put(key, value + redPackageId + ",");
        } catch (Exception e) {

        }
    }

    public boolean isRedPackageOpened(String redPackageId) {
        try {
            String key = UserInfoConfig.getInstance().id + "_opened_redpackage";
            String value = SpUtils.INSTANCE.getString(key, "");
            if (Arrays.asList(value.split(",")).contains(redPackageId)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Separate list from the opened one, so a package can be both opened and deactivated;
     * exceptions are swallowed.
     */
    public void deactivateRedPackage(String redPackageId) {
        try {
            String key = UserInfoConfig.getInstance().id + "_redpackage_deactivated";
            String value = SpUtils.INSTANCE.getString(key, "");
            SpUtils.INSTANCE.put(key, value + redPackageId + ",");
        } catch (Exception e) {

        }
    }

    public boolean isRedPackageDeactivated(String redPackageId) {
        try {
            String key = UserInfoConfig.getInstance().id + "_redpackage_deactivated";
            String value = SpUtils.INSTANCE.getString(key, "");
            if (Arrays.asList(value.split(",")).contains(redPackageId)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public void setHasDressFamily(boolean hasShow) {
        SpUtils.INSTANCE.put("hasDressFamily_" + UserInfoConfig.getInstance().id, hasShow);
    }

    public boolean hasDressFamily() {
        return SpUtils.INSTANCE.getBoolean("hasDressFamily_" + UserInfoConfig.getInstance().id, false);
    }

    public void setHasShowFamilyNotice(String roomId, boolean hasShow) {
        SpUtils.INSTANCE.put("hasShowFamilyNotice_" + UserInfoConfig.getInstance().id + "_" + roomId, hasShow);
    }

    public boolean hasShownFamilyNotice(String roomId) {
        return SpUtils.INSTANCE.getBoolean("hasShowFamilyNotice_" + UserInfoConfig.getInstance().id + "_" + roomId, false);
    }

    /**
     * Updates the per-user cache and the store together, so getLocalMaxDynamicId returns the new
     * value without a store read.
     */
    public void setLocalMaxDynamicId(long localMaxDynamicId) {
        if (localMaxDynamicIds == null) {
            localMaxDynamicIds = new HashMap<>();
        }
        localMaxDynamicIds.put(UserInfoConfig.getInstance().id, localMaxDynamicId);
        SpUtils.INSTANCE.put("max_local_dynamic_id_" + UserInfoConfig.getInstance().id, localMaxDynamicId);
    }

    /**
     * Cache of local max dynamic ids keyed by user id; created on first use.
     */
    private Map<String, Long> localMaxDynamicIds;

    /**
     * On a cache miss for the signed-in user, reads the stored value (0 if none) and caches it, so
     * later calls for that user skip the store.
     */
    public long getLocalMaxDynamicId() {
        if (localMaxDynamicIds != null && localMaxDynamicIds.containsKey(UserInfoConfig.getInstance().id)) {
            return localMaxDynamicIds.get(UserInfoConfig.getInstance().id);
        } else {
            if (localMaxDynamicIds == null) {
                localMaxDynamicIds = new HashMap<>();
            }
            long id = SpUtils.INSTANCE.getLong("max_local_dynamic_id_" + UserInfoConfig.getInstance().id, 0L);
            localMaxDynamicIds.put(UserInfoConfig.getInstance().id, id);
            return id;
        }
    }

    public void setMaxDynamicId(long maxDynamicId) {
        this.maxDynamicId = maxDynamicId;
        SpUtils.INSTANCE.put("max_dynamic_id", maxDynamicId);
    }

    /**
     * 0 means not known; getMaxDynamicId treats only positive values as cached.
     */
    private long maxDynamicId;

    /**
     * A positive cached value is returned at once; otherwise the store is read only if
     * loadFromStore has not run, because loadFromStore already copied the stored value. This
     * method itself does not set initialized.
     */
    public long getMaxDynamicId() {
        if (maxDynamicId > 0) {
            return maxDynamicId;
        }
        if (!initialized) {
            maxDynamicId = SpUtils.INSTANCE.getLong("max_dynamic_id", 0L);
        }
        return maxDynamicId;
    }

    public void setVideoSpeedDatingStatus(int status) {
        SpUtils.INSTANCE.put("videoSpeedDatingStatus_" + UserInfoConfig.getInstance().id, status);
    }

    public int getVideoSpeedDatingStatus() {
        return SpUtils.INSTANCE.getInt("videoSpeedDatingStatus_" + UserInfoConfig.getInstance().id, 0);
    }

    public void markAllTaskCompletedShown() {
        SpUtils.INSTANCE.put("showedAllTaskCompleted_" + UserInfoConfig.getInstance().id, Boolean.TRUE);
    }

    public boolean hasShownAllTaskCompleted() {
        return SpUtils.INSTANCE.getBoolean("showedAllTaskCompleted_" + UserInfoConfig.getInstance().id, false);
    }

    /**
     * Cache of per-user finger flags, filled by isLiveFingerShown on a miss and by
     * markLiveFingerShown.
     */
    public Map<String, Boolean> liveFingerShowMap;

    public boolean isLiveFingerShown(String userId) {
        if (liveFingerShowMap != null && liveFingerShowMap.containsKey(userId)) {
            return liveFingerShowMap.get(userId);
        } else {
            // The key is built from the given userId, not the signed-in user; a miss caches the
            // stored flag, false by default.
            boolean fingerShown = SpUtils.INSTANCE.getBoolean(userId + "_live_finger_show", false);
            if (liveFingerShowMap == null) {
                liveFingerShowMap = new HashMap<>();
            }
            liveFingerShowMap.put(userId, fingerShown);
            return fingerShown;
        }
    }

    public void markLiveFingerShown(String userId) {
        if (liveFingerShowMap == null) {
            liveFingerShowMap = new HashMap<>();

        }
        liveFingerShowMap.put(userId, Boolean.TRUE);
        SpUtils.INSTANCE.put(userId + "_live_finger_show", Boolean.TRUE);
    }

    /**
     * Filled by loadFromStore or setNotificationTime; getNotificationTime triggers the load when
     * neither has made it current.
     */
    private long notificationTime;

    public void setNotificationTime(long notificationTime) {
        this.notificationTime = notificationTime;
        SpUtils.INSTANCE.put("notification_time", notificationTime);
    }

    /**
     * The first call before any lazy load runs loadFromStore, which also fills the strategy map
     * and maxDynamicId.
     */
    public long getNotificationTime() {
        if (initialized) {
            return notificationTime;
        }
        loadFromStore();
        return notificationTime;
    }

    /**
     * Returns true at most once per calendar day for the signed-in user: when no mark is from
     * today it writes the current time and returns true. The mark goes through getInstance, which
     * is this same object when called on the singleton.
     */
    public boolean checkAndMarkFirstMessage() {
        long firstMessageTime = AppUtils.getContext().getSharedPreferences("cfg", Context.MODE_PRIVATE)
                .getLong("firstMessageTime_" + UserInfoConfig.getInstance().id, 0L);
        if (DateUtils.isToday(firstMessageTime)) {
            return false;
        } else {
            UserPrefs.getInstance().markFirstMessageTime();
            return true;
        }
    }

    public void markFirstMessageTime() {
        SharedPreferences.Editor edit = AppUtils.getContext().getSharedPreferences("cfg", Context.MODE_PRIVATE).edit();
        edit.putLong("firstMessageTime_" + UserInfoConfig.getInstance().id, System.currentTimeMillis());
        edit.commit();
    }

    /**
     * Writes to the "cfg" file with commit; isShowNotificationTimeToday reads the same per-user
     * key.
     */
    public void markShowNotificationTime() {
        SharedPreferences.Editor edit = AppUtils.getContext().getSharedPreferences("cfg", Context.MODE_PRIVATE).edit();
        edit.putLong("showNotificationTime_" + UserInfoConfig.getInstance().id, System.currentTimeMillis());
        edit.commit();
    }

    public boolean isShowNotificationTimeToday() {
        long showTime = AppUtils.getContext().getSharedPreferences("cfg", Context.MODE_PRIVATE)
                .getLong("showNotificationTime_" + UserInfoConfig.getInstance().id, 0L);
        return DateUtils.isToday(showTime);
    }

    /**
     * Cache of the last dialog date per uid; an empty string is cached for a uid with nothing
     * stored.
     */
    private Map<String, String> lastShowTeenModeDialogDates;

    public String getLastShowTeenModeDialogDate(String uid) {
        if (lastShowTeenModeDialogDates != null && lastShowTeenModeDialogDates.containsKey(uid)) {
            return lastShowTeenModeDialogDates.get(uid);
        } else {
            String date = SpUtils.INSTANCE.getString("lastShowTeenModeDialogDate_" + uid, "");
            if (lastShowTeenModeDialogDates == null) {
                lastShowTeenModeDialogDates = new HashMap<>();
            }
            lastShowTeenModeDialogDates.put(uid, date);
            return date;
        }
    }

    /**
     * Updates the cache and the store together, so a later getLastShowTeenModeDialogDate for that
     * uid returns this value from memory.
     */
    public void setLastShowTeenModeDialogDate(String lastShowTeenModeDialogDate, String uid) {
        if (lastShowTeenModeDialogDates == null) {
            lastShowTeenModeDialogDates = new HashMap<>();
        }
        lastShowTeenModeDialogDates.put(uid, lastShowTeenModeDialogDate);
        SpUtils.INSTANCE.put("lastShowTeenModeDialogDate_" + uid, lastShowTeenModeDialogDate);
    }

    /**
     * One config shared by shouldShowRecommend, setRecommendNoShow and recordRecommendShow; it
     * holds whichever key's JSON was loaded last, so those calls are meant to use the same key.
     */
    private RecommendConfigBean recommendConfig;

    /**
     * When sex is 1 this returns false without loading anything. Otherwise it parses the stored
     * JSON under key into recommendConfig and returns true when isNoShow is set, or when the last
     * recorded show was today and today's count is above 2.
     */
    public boolean shouldShowRecommend(String key) {
        boolean show = false;
        if (1 == UserInfoConfig.getInstance().sex) {
            show = false;
        } else {
            String value = SpUtils.INSTANCE.getString(key);
            if (!TextUtils.isEmpty(value)) {
                recommendConfig = new Gson().fromJson(value, new TypeToken<RecommendConfigBean>() {
                }.getType());
                if (recommendConfig.isNoShow) {
                    show = true;
                } else {
                    long last = recommendConfig.time;
                    if (last == 0) {
                        show = false;
                    } else if (DateUtils.isToday(last)) {
                        // For example, after recordRecommendShow has run three times today, count
                        // is 3 and this returns true; after two, false.
                        if (recommendConfig.count > 2) {
                            show = true;
                        } else {
                            show = false;
                        }
                    } else {
                        show = false;
                    }
                }
            } else {
                // With nothing stored, a fresh config is kept so setRecommendNoShow and
                // recordRecommendShow have an object to update.
                recommendConfig = new RecommendConfigBean();
                show = false;
            }
        }
        return show;
    }

    /**
     * Requires recommendConfig to have been set by shouldShowRecommend or recordRecommendShow;
     * while it is still null, the field access throws.
     */
    public void setRecommendNoShow(String key, boolean noShow) {
        recommendConfig.isNoShow = noShow;
        SpUtils.INSTANCE.put(key, new Gson().toJson(recommendConfig));
    }

    /**
     * Counts shows per day: the first show, or the first on a new day, sets count to 1, and each
     * further show on the same day adds 1. The current time then becomes the last show time and
     * the whole config is saved as JSON under key.
     */
    public void recordRecommendShow(String key) {
        if (recommendConfig == null) {
            recommendConfig = new RecommendConfigBean();
        }
        long last = recommendConfig.time;
        if (last == 0) {
            recommendConfig.count = 1;
        } else if (DateUtils.isToday(last)) {
            recommendConfig.count++;
        } else {
            recommendConfig.count = 1;
        }
        recommendConfig.time = new Date().getTime();
        SpUtils.INSTANCE.put(key, new Gson().toJson(recommendConfig));
    }

    /**
     * Reads the current count and stores it plus one, so a pair never greeted goes from 0 to 1;
     * the count is per signed-in user and target uid.
     */
    public void incrementGreetCount(String uid) {
        int count = getGreetCount(uid);
        SpUtils.INSTANCE.put(UserInfoConfig.getInstance().id + "_greet_to_" + uid, ++count);
    }

    public int getGreetCount(String uid) {
        return SpUtils.INSTANCE.getInt(UserInfoConfig.getInstance().id + "_greet_to_" + uid, 0);
    }

    public void setHasClickApplyNameList(boolean hasClick) {
        SpUtils.INSTANCE.put("hasClickApplyNameList_" + UserInfoConfig.getInstance().id, hasClick);
    }

    public boolean hasClickedApplyNameList() {
        return SpUtils.INSTANCE.getBoolean("hasClickApplyNameList_" + UserInfoConfig.getInstance().id, false);
    }

    public void setHasPRemindNotice(boolean hasPRemindNotice) {
        SpUtils.INSTANCE.put("hasPRemindNotice_" + UserInfoConfig.getInstance().id, hasPRemindNotice);
    }

    /**
     * Any exception while reading the flag yields false instead of propagating.
     */
    public boolean hasPRemindNotice() {
        boolean pRemindNotice = false;
        try {
            pRemindNotice = SpUtils.INSTANCE.getBoolean("hasPRemindNotice_" + UserInfoConfig.getInstance().id, false);
        } catch (Exception e) {

        }
        return pRemindNotice;
    }

    public void setLastUpdateIntimacyTime(long lastUpdateIntimacyTimeMills) {
        SpUtils.INSTANCE.put("lastUpdateIntimacyTimeMills_" + UserInfoConfig.getInstance().id, lastUpdateIntimacyTimeMills);
    }

    public long getLastUpdateIntimacyTime() {
        return SpUtils.INSTANCE.getLong("lastUpdateIntimacyTimeMills_" + UserInfoConfig.getInstance().id, 0L);
    }

    public void setHasShowAutoPickupSettingsTips(boolean hasShowAutoPickupSettingsTips) {
        SpUtils.INSTANCE.put("hasShowAutoPickupSettingsTips_" + UserInfoConfig.getInstance().id, hasShowAutoPickupSettingsTips);
    }

    public boolean hasShowAutoPickupSettingsTips() {
        return SpUtils.INSTANCE.getBoolean("hasShowAutoPickupSettingsTips_" + UserInfoConfig.getInstance().id, false);

    }

    public boolean hasShownBeautySettingsTips() {
        return SpUtils.INSTANCE.getBoolean("hasShowBeautySettingsTips_" + UserInfoConfig.getInstance().id, false);

    }

    public void setHasShowBeautySettingsTips(boolean hasShowBeautySettingsTips) {
        SpUtils.INSTANCE.put("hasShowBeautySettingsTips_" + UserInfoConfig.getInstance().id, hasShowBeautySettingsTips);
    }

    /**
     * Voice and non-voice messages use separate keys, so each tip is tracked on its own per
     * signed-in user.
     */
    public void setHasShowMuteStateTips(boolean hasShown, boolean isVoiceMessage) {
        String keyPrefix;
        if (isVoiceMessage) {
            keyPrefix = "hasShowMuteStateTips_isVoiceMsg_";
        } else {
            keyPrefix = "hasShowMuteStateTips_";
        }
        SpUtils.INSTANCE.put(keyPrefix + UserInfoConfig.getInstance().id, hasShown);
    }

    public boolean hasShownMuteStateTips(boolean isVoiceMessage) {
        String keyPrefix;
        if (isVoiceMessage) {
            keyPrefix = "hasShowMuteStateTips_isVoiceMsg_";
        } else {
            keyPrefix = "hasShowMuteStateTips_";
        }
        return SpUtils.INSTANCE.getBoolean(keyPrefix + UserInfoConfig.getInstance().id, false);
    }

    public void setDressRedPointVisible(boolean visible) {
        SpUtils.INSTANCE.put("dressRedPoint_" + UserInfoConfig.getInstance().id, visible);
    }

    public boolean isDressRedPointVisible() {
        return SpUtils.INSTANCE.getBoolean("dressRedPoint_" + UserInfoConfig.getInstance().id, false);
    }
}
