/*
 * Each constant is a path relative to the web server. getFullWebMDomain reads
 * Consts.BASE_M_URL_SERVER at call time, so a later Consts.setServer changes its result.
 * RECHARGE_WEB_URL_FOR_CHAT_NEW was joined once, when the class loaded, and keeps the server it
 * had then.
 */
package com.gj.basemodule.common;

/** Paths of the web (m-site) pages the app opens; getFullWebMDomain puts the web host in front. */
public final class WebConstants {
    public static final String VIP_CENTER = "/dist/makeFriends/vipCenter.html";
    public static final String PERSONAL_DRESS = "/dist/makeFriends/dress.html";
    public static final String GET_MAKE_FRIEND_URL = "/dist/makeFriends/income.html";
    public static final String EXCHANGE_WEB_URL = "/dist/makeFriends/exchange.html";
    public static final String GET_MAKE_FRIEND_SHARE = "/dist/makeFriends/share.html";
    public static final String GET_TASK_CENTER_URL = "/dist/makeFriends/taskCenter.html";
    public static final String HELP_AND_FEEDBACK = "/dist/makeFriends/help.html";
    public static final String COMMON_ME_INCOME_URL_FOR_CHAT = "/dist/makeFriends/myIncome.html";
    public static final String CALL_RECORD_URL = "/dist/makeFriends/callRecord.html";
    public static final String GET_MY_ANCHOR_LEVEL_URL_FOR_CHAT = "/dist/makeFriends/anchorLevel.html";
    public static final String FANS_SYSTEM = "/dist/makeFriends/fans.html";
    public static final String RECHARGE_RECORD = "/dist/makeFriends/rechargeRecord.html";
    /** Opened as it is (a full URL). */
    public static final String RECHARGE_WEB_URL_FOR_CHAT_NEW = getFullWebMDomain("/dist/makeFriends/recharge.html");

    private WebConstants() {
    }

    public static String getFullWebMDomain(String path) {
        if (path != null && (path.startsWith("http://") || path.startsWith("https://"))) {
            return path;
        }
        return Consts.BASE_M_URL_SERVER + path;
    }
}
