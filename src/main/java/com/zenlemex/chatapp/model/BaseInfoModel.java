package com.zenlemex.chatapp.model;

import java.io.Serializable;

/** The user's base-info items (height, job, ...). */
public class BaseInfoModel {

    public static class BaseInfo implements Serializable {
        public String key;
        public String name;
        public String value;
    }
}
