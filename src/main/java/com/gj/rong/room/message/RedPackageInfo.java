/*
 * Room red-packet payload. Gson fills the fields from the JSON keys named in the annotations, and
 * the Parcelable methods carry the same six values between Android components. writeToParcel and
 * the Parcel constructor must handle the fields in the same order, because the Parcel stores
 * values without names.
 */
package com.gj.rong.room.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Description: 房间红包信息
 */
public class RedPackageInfo implements Parcelable {
    @SerializedName("id")
    public int id;
    @SerializedName("coin")
    public long coin;
    @SerializedName("title")
    public String title;
    @SerializedName("identity")
    public int identity;
    @SerializedName("vipLevel")
    public int vipLevel;
    @SerializedName("mbId")
    public int mbId;

    @Override
    public String toString() {
        return "RedPackageInfo{" +
                "id=" + id +
                ", coin=" + coin +
                ", title='" + title + '\'' +
                ", identity=" + identity +
                ", vipLevel=" + vipLevel +
                ", mbId=" + mbId +
                '}';
    }

    public RedPackageInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is id, coin, title, identity, vipLevel, mbId. The Parcel constructor reads
        // exactly this sequence, so adding or moving a field means changing both places.
        dest.writeInt(this.id);
        dest.writeLong(this.coin);
        dest.writeString(this.title);
        dest.writeInt(this.identity);
        dest.writeInt(this.vipLevel);
        dest.writeInt(this.mbId);
    }

    protected RedPackageInfo(Parcel in) {
        this.id = in.readInt();
        this.coin = in.readLong();
        this.title = in.readString();
        this.identity = in.readInt();
        this.vipLevel = in.readInt();
        this.mbId = in.readInt();
    }

    /**
     * Android uses this to rebuild instances, for example when RoomCustomExtra reads its
     * redPackage with readParcelable.
     */
    public static final Creator<RedPackageInfo> CREATOR = new Creator<RedPackageInfo>() {
        @Override
        public RedPackageInfo createFromParcel(Parcel source) {
            return new RedPackageInfo(source);
        }

        @Override
        public RedPackageInfo[] newArray(int size) {
            return new RedPackageInfo[size];
        }
    };
}
