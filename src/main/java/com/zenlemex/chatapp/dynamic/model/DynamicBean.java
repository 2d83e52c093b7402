/*
 * Holds one feed post together with its author's profile fields. Gson fills the fields from JSON
 * through the @SerializedName keys, and the Parcelable methods carry the same data between Android
 * components. writeToParcel and the Parcel constructor walk the fields in the same fixed order,
 * because a Parcel is read back by position, not by name. Nested images, video and live objects
 * are parcelled by their own Parcelable code, and clone hands the whole copy to CloneUtils.
 */
package com.zenlemex.chatapp.dynamic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.gj.basemodule.utils.CloneUtils;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 动态bean
 */

public class DynamicBean implements Parcelable {

    /**
     * The JSON key "id" maps to dynamicId; toString prints it under the key name again.
     */
    @SerializedName("id")
    protected long dynamicId;

    @SerializedName("uid")
    protected String uid;
    @SerializedName("headPic")
    protected String avatarUrl;
    @SerializedName("nickname")
    protected String nickName;
    @SerializedName("sex")
    protected int gender;
    @SerializedName("age")
    protected int userAge;
    @SerializedName("constellation")
    protected String constellation;
    @SerializedName("city")
    protected String city;
    @SerializedName("isTPAuth")
    protected boolean tpAuth;

    @SerializedName("isManualGreet")
    protected boolean manualGreet; //是否开启托招呼
    @SerializedName("content")
    protected String content;
    @SerializedName("addTime")
    protected String addTime;
    @SerializedName("likeNum")
    protected int likeCount;
    @SerializedName("viewNum")
    protected int viewCount;
    @SerializedName("replyNum")
    protected int replyCount;
    /**
     * Stays null when the JSON has no "pic" array; writeTypedList and createTypedArrayList keep
     * that null across a Parcel.
     */
    @SerializedName("pic")
    protected List<DynamicImageBean> images;
    @SerializedName("isLike")
    protected boolean liked;
    @SerializedName("isAttention")
    protected boolean attention;
    @SerializedName("distance")
    protected String distance;
    /**
     * May be null; hasVideo checks for that before reading the URL.
     */
    @SerializedName("videoInfo")
    protected DynamicVideoBean videoInfo;
    @SerializedName("live")
    protected DynamicLiveBean liveInfo;
    @SerializedName("vipLevel")
    protected int vipLevel; //用户VIP等级

    /**
     * Unlike the protected fields above, these three are public, but they are still written to and
     * read from the Parcel like the rest.
     */
    @SerializedName("identityVerify")
    public int identityVerify; //身份认证
    @SerializedName("novice")
    public boolean novice; //是否是新人

    @SerializedName("remark")
    public String remark;


    /**
     * No-argument constructor, which Gson uses to create the instance before it sets the fields
     * from JSON.
     */
    public DynamicBean() {
    }

    public int getViewCount() {
        return viewCount;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public boolean isAttention() {
        return attention;
    }

    public boolean isLiked() {
        return liked;
    }

    public boolean isManualGreet() {
        return manualGreet;
    }

    public boolean isNovice() {
        return novice;
    }

    public boolean isTpAuth() {
        return tpAuth;
    }

    /**
     * True only when videoInfo exists and its URL is non-null and non-empty; for example a
     * videoInfo whose URL is "" gives false.
     */
    public boolean hasVideo() {
        return videoInfo != null && videoInfo.getVideoUrl() != null && videoInfo.getVideoUrl().length() > 0;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setUserAge(int userAge) {
        this.userAge = userAge;
    }

    public void setAttention(boolean attention) {
        this.attention = attention;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }


    public void setDynamicId(long dynamicId) {
        this.dynamicId = dynamicId;
    }

    public void setIdentityVerify(int identityVerify) {
        this.identityVerify = identityVerify;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    /**
     * Returns whatever CloneUtils.clone builds from this object, cast to DynamicBean; how deep the
     * copy goes is decided inside CloneUtils.
     */
    @Override
    public DynamicBean clone() {
        return (DynamicBean) CloneUtils.clone(this);
    }

    public void setLiveInfo(DynamicLiveBean liveInfo) {
        this.liveInfo = liveInfo;
    }

    public void setManualGreet(boolean manualGreet) {
        this.manualGreet = manualGreet;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getUserAge() {
        return userAge;
    }

    public void setNovice(boolean novice) {
        this.novice = novice;
    }

    public String getCity() {
        return city;
    }

    public void setImages(List<DynamicImageBean> images) {
        this.images = images;
    }

    public String getConstellation() {
        return constellation;
    }

    public String getContent() {
        return content;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDistance() {
        return distance;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public long getDynamicId() {
        return dynamicId;
    }

    public int getIdentityVerify() {
        return identityVerify;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setTpAuth(boolean tpAuth) {
        this.tpAuth = tpAuth;
    }

    public DynamicLiveBean getLiveInfo() {
        return liveInfo;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setVideoInfo(DynamicVideoBean videoInfo) {
        this.videoInfo = videoInfo;
    }

    public List<DynamicImageBean> getImages() {
        return images;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public String getRemark() {
        return remark;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public int getGender() {
        return gender;
    }

    /**
     * Labels use the JSON keys ("headPic", "sex", "likeNum") instead of field names, so logged
     * output can be set beside the server payload.
     */
    @Override
    public String toString() {
        return "DynamicBean{" +
                "id=" + dynamicId +
                ", uid='" + uid + '\'' +
                ", headPic='" + avatarUrl + '\'' +
                ", nickname='" + nickName + '\'' +
                ", sex=" + gender +
                ", age=" + userAge +
                ", constellation='" + constellation + '\'' +
                ", city='" + city + '\'' +
                ", isTPAuth=" + tpAuth +
                ", isManualGreet=" + manualGreet +
                ", content='" + content + '\'' +
                ", addTime='" + addTime + '\'' +
                ", likeNum=" + likeCount +
                ", viewNum=" + viewCount +
                ", replyNum=" + replyCount +
                ", pic=" + images +
                ", isLike=" + liked +
                ", isAttention=" + attention +
                ", distance='" + distance + '\'' +
                ", videoInfo=" + videoInfo +
                ", vipLevel=" + vipLevel +
                ", identityVerify=" + identityVerify +
                ", novice=" + novice +
                ", remark='" + remark + '\'' +
                ", live=" + liveInfo +
                '}';
    }

    /**
     * 0 means no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes here must match the reads in DynamicBean(Parcel) one for one;
        // inserting, removing or reordering a field on only one side shifts every later value into
        // the wrong field.
        dest.writeLong(this.dynamicId);
        dest.writeString(this.uid);
        dest.writeString(this.avatarUrl);
        dest.writeString(this.nickName);
        dest.writeInt(this.gender);
        dest.writeInt(this.userAge);
        dest.writeString(this.constellation);
        dest.writeString(this.city);
        // A boolean is stored as one byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.tpAuth ? (byte) 1 : (byte) 0);
        dest.writeByte(this.manualGreet ? (byte) 1 : (byte) 0);
        dest.writeString(this.content);
        dest.writeString(this.addTime);
        dest.writeInt(this.likeCount);
        dest.writeInt(this.viewCount);
        dest.writeInt(this.replyCount);
        dest.writeTypedList(this.images);
        dest.writeByte(this.liked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.attention ? (byte) 1 : (byte) 0);
        dest.writeString(this.distance);
        // writeParcelable also records the object's class name so readParcelable can rebuild the
        // right type; a null videoInfo or liveInfo is written as null and read back as null.
        dest.writeParcelable(this.videoInfo, flags);
        dest.writeParcelable(this.liveInfo, flags);
        dest.writeInt(this.vipLevel);
        dest.writeInt(this.identityVerify);
        dest.writeByte(this.novice ? (byte) 1 : (byte) 0);
        dest.writeString(this.remark);
    }

    public String getUid() {
        return uid;
    }

    public DynamicVideoBean getVideoInfo() {
        return videoInfo;
    }

    /**
     * Rebuilds the object by reading values in exactly the order writeToParcel wrote them.
     */
    protected DynamicBean(Parcel in) {
        this.dynamicId = in.readLong();
        this.uid = in.readString();
        this.avatarUrl = in.readString();
        this.nickName = in.readString();
        this.gender = in.readInt();
        this.userAge = in.readInt();
        this.constellation = in.readString();
        this.city = in.readString();
        this.tpAuth = in.readByte() != 0;
        this.manualGreet = in.readByte() != 0;
        this.content = in.readString();
        this.addTime = in.readString();
        this.likeCount = in.readInt();
        this.viewCount = in.readInt();
        this.replyCount = in.readInt();
        // Uses DynamicImageBean's CREATOR to rebuild each element; gives null if a null list was
        // written.
        this.images = in.createTypedArrayList(DynamicImageBean.CREATOR);
        this.liked = in.readByte() != 0;
        this.attention = in.readByte() != 0;
        this.distance = in.readString();
        // The class loader lets the Parcel find and load the concrete class named in the stream.
        this.videoInfo = in.readParcelable(DynamicVideoBean.class.getClassLoader());
        this.liveInfo = in.readParcelable(DynamicLiveBean.class.getClassLoader());
        this.vipLevel = in.readInt();
        this.identityVerify = in.readInt();
        this.novice = in.readByte() != 0;
        this.remark = in.readString();
    }

    /**
     * Android needs this static CREATOR to turn a Parcel back into a DynamicBean and to allocate
     * typed arrays of them.
     */
    public static final Creator<DynamicBean> CREATOR = new Creator<DynamicBean>() {
        @Override
        public DynamicBean createFromParcel(Parcel source) {
            return new DynamicBean(source);
        }

        @Override
        public DynamicBean[] newArray(int size) {
            return new DynamicBean[size];
        }
    };
}
