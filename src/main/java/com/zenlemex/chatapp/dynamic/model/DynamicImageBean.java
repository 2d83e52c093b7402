/*
 * Holds one moment picture's full-size URL and thumbnail URL. Gson fills them from the keys url
 * and thumbUrl, or the public constructor sets them, and grid code reads them through
 * DynamicPicSource. The bean can also travel in an Intent or Bundle as a Parcelable.
 */
package com.zenlemex.chatapp.dynamic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 动态图片
 */
public class DynamicImageBean implements Parcelable, DynamicPicSource {
    @SerializedName("url")
    protected String url;
    @SerializedName("thumbUrl")
    protected String thumbUrl;

    public DynamicImageBean(String url, String thumbUrl) {
        this.url = url;
        this.thumbUrl = thumbUrl;
    }

    @Override
    public String getThumbUrl() {
        return thumbUrl;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // url is written first, then thumbUrl, and the Parcel constructor reads them in this same
        // order; swapping either side would swap the two URLs.
        dest.writeString(this.url);
        dest.writeString(this.thumbUrl);
    }

    protected DynamicImageBean(Parcel in) {
        this.url = in.readString();
        this.thumbUrl = in.readString();
    }

    public static final Creator<DynamicImageBean> CREATOR = new Creator<DynamicImageBean>() {
        @Override
        public DynamicImageBean createFromParcel(Parcel source) {
            return new DynamicImageBean(source);
        }

        @Override
        public DynamicImageBean[] newArray(int size) {
            return new DynamicImageBean[size];
        }
    };
}
