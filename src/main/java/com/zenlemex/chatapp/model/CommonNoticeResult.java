package com.zenlemex.chatapp.model;

/** The socket's "mfCommonNotice": data.type 1 marks a new personal dress. */
public class CommonNoticeResult {
    public Data data;

    public static class Data {
        public int type;
    }

    @Override
    public String toString() {
        return "CommonNoticeResult{type=" + (data == null ? "null" : String.valueOf(data.type)) + "}";
    }
}
