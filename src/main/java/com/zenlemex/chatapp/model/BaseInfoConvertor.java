package com.zenlemex.chatapp.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.Arrays;

/** Turns the stored base info (a JSON array of items) into the list the tags editor takes. */
public final class BaseInfoConvertor {
    private BaseInfoConvertor() {
    }

    /** An empty or unreadable value gives an empty list. */
    public static ArrayList<BaseInfoModel.BaseInfo> merge(String baseInfo) {
        ArrayList<BaseInfoModel.BaseInfo> list = new ArrayList<>();
        if (TextUtils.isEmpty(baseInfo)) {
            return list;
        }
        try {
            BaseInfoModel.BaseInfo[] items = new Gson().fromJson(baseInfo, BaseInfoModel.BaseInfo[].class);
            if (items != null) {
                list.addAll(Arrays.asList(items));
            }
        } catch (JsonParseException | IllegalStateException e) {
            list.clear();
        }
        return list;
    }
}
