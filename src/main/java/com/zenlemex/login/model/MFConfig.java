package com.zenlemex.login.model;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.util.SpUtils;

/** The social config the login config request returns, one instance kept as JSON. */
public class MFConfig {
    private static final String KEY = "mf_config";
    private static MFConfig instance;

    /** URL of the base-info (profile options) file. */
    public String baseInfo;
    public String treatPic;
    public String treatH5;
    public boolean showMsgRemind;
    public boolean showQuiz;
    /** Entries to hide; 1 hides gifts. */
    public List<Integer> hideGiftConfig = new ArrayList<>();
    /** Anti-fraud window as "days,count", or null. */
    public String treatWin;
    /** TRTC user signature for voice rooms. */
    public String uSigRoom;

    public static synchronized MFConfig getInstance() {
        if (instance == null) {
            String json = SpUtils.INSTANCE.getString(KEY);
            instance = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, MFConfig.class);
            if (instance == null) {
                instance = new MFConfig();
            }
            if (instance.hideGiftConfig == null) {
                instance.hideGiftConfig = new ArrayList<>();
            }
        }
        return instance;
    }

    /** Takes a freshly fetched config as the current one and saves it. */
    public static synchronized void update(MFConfig config) {
        if (config.hideGiftConfig == null) {
            config.hideGiftConfig = new ArrayList<>();
        }
        instance = config;
        SpUtils.INSTANCE.put(KEY, new Gson().toJson(config));
    }
}
