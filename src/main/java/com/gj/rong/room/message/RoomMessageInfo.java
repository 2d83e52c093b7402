/*
 * Body of a room message. Gson fills it from the annotated JSON keys, getDisplayContent turns the
 * raw content into displayable text, and the Parcelable methods copy all eleven fields.
 * messageType and contentType are separate values. RoomCustomerMessage combines messageType with
 * other parts of the extra to pick the red-packet, gift or image kind, and uses contentType for
 * TxtMsg, ImgMsg and EmoMsg.
 */
package com.gj.rong.room.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.gj.rong.emoji.EmojiParser;
import com.gj.rong.message.MessageJumpInfo;
import com.gj.rong.room.at.AtMessageHelper;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Description: 消息实体
 */
public class RoomMessageInfo implements Parcelable {
    /**
     * 【注意】
     * messageType 不是 contentType，不要搞混了
     * contentType 才是具体的消息类型，包括：TxtMsg、ImgMsg、EmoMsg(表情消息，是图片类型的一种)
     */
    @SerializedName("messageType")
    public int messageType;

    //【contentType】
    //1、文本消息：TxtMsg
    //2、图片消息：ImgMsg
    //3、表情消息：EmoMsg
    @SerializedName("contentType")
    public String contentType;

    /**
     * 文本
     */
    @SerializedName("content")
    public String content;

    @SerializedName("msgId")
    public int msgId;

    //<直播间的>消息图片地址，可以为空，不为空表示为图片消息
    @SerializedName("imageUri")
    public String imageUri;

    /**
     * 是否是gif图片
     */
    @SerializedName("isGif")
    public int isGif;
    /**
     * A non-empty list on a TxtMsg is what RoomCustomerMessage.isAtMsg reports as an @ message.
     */
    @SerializedName("jumps")
    public List<MessageJumpInfo> jumps;

    @SerializedName("mfCoin")
    public long mfCoin;

    @SerializedName("identity")
    public int identity;
    @SerializedName("vipLevel")
    public int vipLevel;
    @SerializedName("mbId")
    public int mbId;

    /**
     * Returns null when content is null. Otherwise content first passes through
     * AtMessageHelper.formatAtContent with the "<at>" marker, and that result then goes through
     * EmojiParser.parseEmoji.
     */
    public CharSequence getDisplayContent() {
        CharSequence displayContent = null;
        if (content != null) {
            displayContent = EmojiParser.parseEmoji(AtMessageHelper.Companion.formatAtContent(content, "<at>"));
        }
        return displayContent;
    }

    @Override
    public String toString() {
        return "RoomMessageInfo{" +
                "msgId=" + msgId +
                ", messageType=" + messageType +
                ", content='" + content + '\'' +
                ", imageUri='" + imageUri + '\'' +
                ", isGif=" + isGif +
                ", jumps=" + jumps +
                ", mfCoin=" + mfCoin +
                ", contentType='" + contentType + '\'' +
                ", identity=" + identity +
                ", vipLevel=" + vipLevel +
                ", mbId=" + mbId +
                '}';
    }

    public RoomMessageInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order differs from the declaration order: msgId comes first and contentType
        // comes after mfCoin. The Parcel constructor must read the same sequence, or every later
        // value shifts.
        dest.writeInt(this.msgId);
        dest.writeInt(this.messageType);
        dest.writeString(this.content);
        dest.writeString(this.imageUri);
        dest.writeInt(this.isGif);
        // writeTypedList writes a count and then each element, which createTypedArrayList with
        // MessageJumpInfo.CREATOR reads back. A null list comes back as null.
        dest.writeTypedList(this.jumps);
        dest.writeLong(this.mfCoin);
        dest.writeString(this.contentType);
        dest.writeInt(this.identity);
        dest.writeInt(this.vipLevel);
        dest.writeInt(this.mbId);
    }

    protected RoomMessageInfo(Parcel in) {
        this.msgId = in.readInt();
        this.messageType = in.readInt();
        this.content = in.readString();
        this.imageUri = in.readString();
        this.isGif = in.readInt();
        this.jumps = in.createTypedArrayList(MessageJumpInfo.CREATOR);
        this.mfCoin = in.readLong();
        this.contentType = in.readString();
        this.identity = in.readInt();
        this.vipLevel = in.readInt();
        this.mbId = in.readInt();
    }

    public static final Creator<RoomMessageInfo> CREATOR = new Creator<RoomMessageInfo>() {
        @Override
        public RoomMessageInfo createFromParcel(Parcel source) {
            return new RoomMessageInfo(source);
        }

        @Override
        public RoomMessageInfo[] newArray(int size) {
            return new RoomMessageInfo[size];
        }
    };
}
