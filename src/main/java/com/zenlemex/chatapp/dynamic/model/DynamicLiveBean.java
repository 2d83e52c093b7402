/*
 * Stands for a live entry in a moment without carrying any data: nothing is written to or read
 * from the Parcel, so unparceling yields a fresh empty instance.
 */
package com.zenlemex.chatapp.dynamic.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 动态里的直播信息（调用方不读取字段）
 */
public class DynamicLiveBean implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<DynamicLiveBean> CREATOR = new Creator<DynamicLiveBean>() {
        @Override
        public DynamicLiveBean createFromParcel(Parcel source) {
            return new DynamicLiveBean();
        }

        @Override
        public DynamicLiveBean[] newArray(int size) {
            return new DynamicLiveBean[size];
        }
    };
}
