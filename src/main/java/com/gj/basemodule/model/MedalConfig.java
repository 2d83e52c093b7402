package com.gj.basemodule.model;

import java.util.Map;

/** Medal config from MEDALS_CONFIG: medal id to icon url. */
public class MedalConfig {
    public String version;
    public Map<String, String> medals;
}
