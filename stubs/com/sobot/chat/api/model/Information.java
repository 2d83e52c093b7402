// Stand-in for the Sobot customer-service SDK's session settings (Information): the caller's
// values, held for the chat that the SDK would open.
package com.sobot.chat.api.model;

import java.util.Map;

public class Information {
    public String partnerid, user_nick, user_tels, app_key, isVip;
    public boolean artificialIntelligence, useVoice;
    public int service_mode;
    public Map<String, String> customer_fields;

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public void setUser_nick(String userNick) {
        this.user_nick = userNick;
    }

    public void setUser_tels(String userTels) {
        this.user_tels = userTels;
    }

    public void setApp_key(String appKey) {
        this.app_key = appKey;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public void setArtificialIntelligence(boolean on) {
        this.artificialIntelligence = on;
    }

    public void setUseVoice(boolean on) {
        this.useVoice = on;
    }

    public void setService_mode(int mode) {
        this.service_mode = mode;
    }

    public void setCustomer_fields(Map<String, String> fields) {
        this.customer_fields = fields;
    }
}
