/*
 * Container for the optional parts of a room message. Which parts are non-null decides what kind
 * of message RoomCustomerMessage reports; for example, a gift plus msgInfo.messageType 3 is a gift
 * message. Gson maps each annotated field from its JSON key. atUid has no annotation, so Gson uses
 * the field name itself. The Parcel methods carry msgInfo, gift, toUser, user, redPackage,
 * liveShare and atUid, and each nested object goes through its own Parcelable code.
 */
package com.gj.rong.room.message;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Description: 消息扩展信息
 */
public class RoomCustomExtra implements Parcelable {
    @SerializedName("msgInfo")
    public RoomMessageInfo msgInfo;
    @SerializedName("gift")
    public RoomGiftInfo gift;
    /**
     * Receiver of a gift, set by RoomCustomerMessage.obtainGiftMsg; it may be null for other
     * message kinds.
     */
    @SerializedName("toUser")
    @Nullable
    public SimpleUserInfo toUser;
    @SerializedName("user")
    public SimpleUserInfo user;
    @SerializedName("redPackage")
    public RedPackageInfo redPackage;
    @SerializedName("liveShare")
    public FamilyLiveShare liveShare;
    @SerializedName("animation")
    public RoomAnimation animation;
    public String atUid;
    @SerializedName("mic")
    public List<RoomGiftMicInfo> mic;

    @Override
    public String toString() {
        return "RoomCustomExtra{" +
                "msgInfo=" + msgInfo +
                ", gift=" + gift +
                ", toUser=" + toUser +
                ", user=" + user +
                ", redPackage=" + redPackage +
                ", liveShare=" + liveShare +
                '}';
    }

    public RoomCustomExtra() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable accepts null values. The constructor below must read the values back in
        // this same order.
        dest.writeParcelable(this.msgInfo, flags);
        dest.writeParcelable(this.gift, flags);
        dest.writeParcelable(this.toUser, flags);
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.redPackage, flags);
        dest.writeParcelable(this.liveShare, flags);
        dest.writeString(this.atUid);
    }

    protected RoomCustomExtra(Parcel in) {
        // Class loaders are passed so the nested types can be found when the Parcel is
        // unmarshalled.
        this.msgInfo = in.readParcelable(RoomMessageInfo.class.getClassLoader());
        this.gift = in.readParcelable(RoomGiftInfo.class.getClassLoader());
        this.toUser = in.readParcelable(SimpleUserInfo.class.getClassLoader());
        this.user = in.readParcelable(SimpleUserInfo.class.getClassLoader());
        this.redPackage = in.readParcelable(RedPackageInfo.class.getClassLoader());
        this.liveShare = in.readParcelable(FamilyLiveShare.class.getClassLoader());
        this.atUid = in.readString();
    }

    public static final Creator<RoomCustomExtra> CREATOR = new Creator<RoomCustomExtra>() {
        @Override
        public RoomCustomExtra createFromParcel(Parcel source) {
            return new RoomCustomExtra(source);
        }

        @Override
        public RoomCustomExtra[] newArray(int size) {
            return new RoomCustomExtra[size];
        }
    };
}
