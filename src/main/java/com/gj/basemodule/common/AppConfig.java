package com.gj.basemodule.common;

import android.text.TextUtils;

import com.gj.basemodule.model.AppLevelIcon;
import com.gj.basemodule.model.MedalConfig;
import com.google.gson.Gson;

import tv.zenlemex.core.util.SpUtils;

/**
 * The app config the server hands out (APP_CONFIG), one instance. The fetched config is copied in
 * with updateInfo; the level/medal versions already downloaded are kept in the default store.
 */
public class AppConfig {
    private static final String KEY_LEVEL_VERSION = "current_level_config_version";
    private static final String KEY_MEDALS_VERSION = "current_medals_config_version";
    private static final String KEY_USERMODEL_BASE = "usermodel_base";
    private static final String KEY_LEVEL_ICONS = "level_icons";
    private static final String KEY_CHECK_MODE = "config_check_mode";
    private static final String KEY_SHOW_DYNAMIC = "config_show_dynamic";
    private static volatile AppConfig instance;

    /** 1 while the app is under store review: money and social entries are hidden. */
    public int checkMode;
    /** 1 when the dynamic (moments) tab is offered. */
    public int showDynamic;
    public String medalsConfigVersion = "0";
    public String currentMedalsConfigVersion = "0";
    public String levelConfigVersion = "0";
    public String currentLevelConfigVersion = "0";
    /** Medal base data (the medal config as JSON), filled once it is downloaded. */
    public String usermodel_base;
    public String wallPaper;
    public String statDomain;
    public String urlDomain;
    public TreatWarnning treatWarnning = new TreatWarnning();
    public boolean jpushRegistered;

    public static class TreatWarnning {
        /** Days between two anti-fraud notices. */
        public int cycleDay;
    }

    public static AppConfig getInstance() {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    AppConfig config = new AppConfig();
                    config.currentLevelConfigVersion = SpUtils.INSTANCE.getString(KEY_LEVEL_VERSION, "0");
                    config.currentMedalsConfigVersion = SpUtils.INSTANCE.getString(KEY_MEDALS_VERSION, "0");
                    config.usermodel_base = SpUtils.INSTANCE.getString(KEY_USERMODEL_BASE);
                    // The main screen picks its tabs when it is created, before this start's sync.
                    config.checkMode = SpUtils.INSTANCE.getInt(KEY_CHECK_MODE, 0);
                    config.showDynamic = SpUtils.INSTANCE.getInt(KEY_SHOW_DYNAMIC, 0);
                    instance = config;
                }
            }
        }
        return instance;
    }

    public boolean isCheckMode() {
        return checkMode == 1;
    }

    public boolean showDynamicModel() {
        return showDynamic == 1;
    }

    /** Copies a freshly fetched config in; what was downloaded locally stays. */
    public void updateInfo(AppConfig vo) {
        if (vo == null || vo == this) {
            return;
        }
        checkMode = vo.checkMode;
        showDynamic = vo.showDynamic;
        SpUtils.INSTANCE.put(KEY_CHECK_MODE, checkMode);
        SpUtils.INSTANCE.put(KEY_SHOW_DYNAMIC, showDynamic);
        if (!TextUtils.isEmpty(vo.medalsConfigVersion)) {
            medalsConfigVersion = vo.medalsConfigVersion;
        }
        if (!TextUtils.isEmpty(vo.levelConfigVersion)) {
            levelConfigVersion = vo.levelConfigVersion;
        }
        wallPaper = vo.wallPaper;
        statDomain = vo.statDomain;
        urlDomain = vo.urlDomain;
        if (vo.treatWarnning != null) {
            treatWarnning = vo.treatWarnning;
        }
    }

    public void updateJpushRegistrationStatus(boolean registered) {
        jpushRegistered = registered;
    }

    /** Keeps the downloaded level icons and records their version as the current one. */
    public void parseLevelConfigInfo(AppLevelIcon icons, String version) {
        SpUtils.INSTANCE.put(KEY_LEVEL_ICONS, new Gson().toJson(icons));
        currentLevelConfigVersion = version;
        SpUtils.INSTANCE.put(KEY_LEVEL_VERSION, version);
    }

    /** Keeps the downloaded medals and records their version as the current one. */
    public void updateCurrentMedalsConfigVersion(String version, MedalConfig medals) {
        usermodel_base = new Gson().toJson(medals);
        SpUtils.INSTANCE.put(KEY_USERMODEL_BASE, usermodel_base);
        currentMedalsConfigVersion = version;
        SpUtils.INSTANCE.put(KEY_MEDALS_VERSION, version);
    }
}
