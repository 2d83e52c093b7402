package com.gj.basemodule.model;

import java.util.Map;

/** Level icons from LEVEL_CONFIG: level number to icon url, per kind. */
public class AppLevelIcon {
    public String version;
    public Map<String, String> userLevel;
    public Map<String, String> anchorLevel;
}
