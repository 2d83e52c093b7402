/*
 * Carries the gift of a room gift message and moves it through a Parcel. writeToParcel and the
 * parcel constructor handle the ten fields in the same order, four strings then six ints. The
 * no-argument constructor leaves every field at its default.
 */
package com.gj.rong.room.message;

import android.os.Parcel;
import android.os.Parcelable;

/** The gift a room gift message carries. */
public class RoomGiftInfo implements Parcelable {
    public String name;
    public String androidEffect;
    public String androidVapEffect;
    public String imgPreview;
    public int giftNum;
    public int comboNum;
    public int id;
    public int price;
    public int showType;
    /** Place of this gift in a batch sent at once. */
    public int index;

    public RoomGiftInfo() {
    }

    /**
     * The order of the reads must match the writes exactly. The ints are read by position only, so
     * a changed order would put, for example, price into id with no error.
     */
    protected RoomGiftInfo(Parcel in) {
        name = in.readString();
        androidEffect = in.readString();
        androidVapEffect = in.readString();
        imgPreview = in.readString();
        giftNum = in.readInt();
        comboNum = in.readInt();
        id = in.readInt();
        price = in.readInt();
        showType = in.readInt();
        index = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(androidEffect);
        dest.writeString(androidVapEffect);
        dest.writeString(imgPreview);
        dest.writeInt(giftNum);
        dest.writeInt(comboNum);
        dest.writeInt(id);
        dest.writeInt(price);
        dest.writeInt(showType);
        dest.writeInt(index);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild the gift from a Parcel and to make typed arrays of it.
     */
    public static final Creator<RoomGiftInfo> CREATOR = new Creator<RoomGiftInfo>() {
        @Override
        public RoomGiftInfo createFromParcel(Parcel source) {
            return new RoomGiftInfo(source);
        }

        @Override
        public RoomGiftInfo[] newArray(int size) {
            return new RoomGiftInfo[size];
        }
    };
}
