/*
 * Carries a shared family live room in a room message and moves it through a Parcel. The parcel
 * constructor reads jumpKey, liveId and type in the same order that writeToParcel writes them.
 */
package com.gj.rong.room.message;

import android.os.Parcel;
import android.os.Parcelable;

/** A shared family live room in a room message: type 1 or 2 picks the card. */
public class FamilyLiveShare implements Parcelable {
    public String jumpKey;
    public int liveId;
    public int type;

    public FamilyLiveShare(String jumpKey, int liveId, int type) {
        this.jumpKey = jumpKey;
        this.liveId = liveId;
        this.type = type;
    }

    protected FamilyLiveShare(Parcel in) {
        // Java evaluates arguments left to right, so the reads follow the write order. Swapping
        // the two reads would swap liveId and type without any error.
        this(in.readString(), in.readInt(), in.readInt());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(jumpKey);
        dest.writeInt(liveId);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FamilyLiveShare> CREATOR = new Creator<FamilyLiveShare>() {
        @Override
        public FamilyLiveShare createFromParcel(Parcel source) {
            return new FamilyLiveShare(source);
        }

        @Override
        public FamilyLiveShare[] newArray(int size) {
            return new FamilyLiveShare[size];
        }
    };
}
