/*
 * Parcelable form of a room user, so it can travel in Intents and Bundles between screens. The
 * Parcel constructor and writeToParcel must handle the fields in the same order, and the static
 * CREATOR is what Android calls to rebuild instances and arrays.
 */
package com.gj.rong.room.message;

import android.os.Parcel;
import android.os.Parcelable;

/** A room user as room messages and seats carry it. */
public class SimpleUserInfo implements Parcelable {
    public String uid;
    public String nickname;
    public String headPic;
    public String familyName;
    public String familyFrame;
    public String familyMedal;
    public int age;
    public int sex;
    public int identity;
    public int vipLevel;
    public int mbId;
    /** Seat mic state: 0 or 2 on, 1 or 3 off. */
    public int micStatus;
    public boolean isOwner;

    public SimpleUserInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: six strings, six ints, then one byte. A new
     * field must go at the same position in both methods, or every later field is read wrong.
     */
    protected SimpleUserInfo(Parcel in) {
        uid = in.readString();
        nickname = in.readString();
        headPic = in.readString();
        familyName = in.readString();
        familyFrame = in.readString();
        familyMedal = in.readString();
        age = in.readInt();
        sex = in.readInt();
        identity = in.readInt();
        vipLevel = in.readInt();
        mbId = in.readInt();
        micStatus = in.readInt();
        // The boolean is carried as a byte: 1 for true, 0 for false, and any nonzero byte reads as
        // true.
        isOwner = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(nickname);
        dest.writeString(headPic);
        dest.writeString(familyName);
        dest.writeString(familyFrame);
        dest.writeString(familyMedal);
        dest.writeInt(age);
        dest.writeInt(sex);
        dest.writeInt(identity);
        dest.writeInt(vipLevel);
        dest.writeInt(mbId);
        dest.writeInt(micStatus);
        dest.writeByte((byte) (isOwner ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android finds this field by its name, CREATOR, when it unparcels the class; newArray lets it
     * build typed arrays for lists.
     */
    public static final Creator<SimpleUserInfo> CREATOR = new Creator<SimpleUserInfo>() {
        @Override
        public SimpleUserInfo createFromParcel(Parcel source) {
            return new SimpleUserInfo(source);
        }

        @Override
        public SimpleUserInfo[] newArray(int size) {
            return new SimpleUserInfo[size];
        }
    };
}
