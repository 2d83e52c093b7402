/*
 * Holds a moment video's URL, which Gson fills from the key videoUrl, and carries it across as a
 * Parcelable; its one declared constructor reads from a Parcel.
 */
package com.zenlemex.chatapp.dynamic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 动态视频
 */
public class DynamicVideoBean implements Parcelable {
    @SerializedName("videoUrl")
    protected String videoUrl;

    public String getVideoUrl() {
        return videoUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads back exactly this one string, so any further field must be
        // written and read at the same position on both sides.
        dest.writeString(this.videoUrl);
    }

    protected DynamicVideoBean(Parcel in) {
        this.videoUrl = in.readString();
    }

    public static final Creator<DynamicVideoBean> CREATOR = new Creator<DynamicVideoBean>() {
        @Override
        public DynamicVideoBean createFromParcel(Parcel source) {
            return new DynamicVideoBean(source);
        }

        @Override
        public DynamicVideoBean[] newArray(int size) {
            return new DynamicVideoBean[size];
        }
    };
}
