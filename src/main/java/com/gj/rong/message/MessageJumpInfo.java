/*
 * A Parcelable pair of uid and name, written and read field by field.
 */
package com.gj.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

/** A link inside a message text: the mentioned user of an @ message. */
public class MessageJumpInfo implements Parcelable {
    public String uid;
    public String name;

    public MessageJumpInfo() {
    }

    protected MessageJumpInfo(Parcel in) {
        // Reads in the order writeToParcel writes, uid then name; swapping either side would mix
        // up the two strings.
        uid = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        // No file descriptors inside, so no content flags.
        return 0;
    }

    public static final Creator<MessageJumpInfo> CREATOR = new Creator<MessageJumpInfo>() {
        @Override
        public MessageJumpInfo createFromParcel(Parcel source) {
            return new MessageJumpInfo(source);
        }

        @Override
        public MessageJumpInfo[] newArray(int size) {
            // The slots start null; callers fill them from createFromParcel.
            return new MessageJumpInfo[size];
        }
    };
}
