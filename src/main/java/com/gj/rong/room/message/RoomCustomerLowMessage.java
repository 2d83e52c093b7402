/*
 * Variant of RoomCustomerMessage registered under the tag "MF:ChatCommonMsg". It reuses the
 * parent's fields and type checks, builds a live-share message, and converts itself from UTF-8
 * JSON bytes and to and from a Parcel.
 */
package com.gj.rong.room.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.rongTim.TimMessageTag;

import java.io.UnsupportedEncodingException;

import tv.zenlemex.core.util.JsonUtils;

/**
 * Description: 自定义通用消息「MF:ChatCommonMsg」
 * <p>
 * 序列化到 Parcel 时只写入 extra 和 content
 */
@TimMessageTag(flag = 3, value = "MF:ChatCommonMsg")
public class RoomCustomerLowMessage extends RoomCustomerMessage {

	/**
	 * Returns a plain RoomCustomerMessage whose extra holds the sender, a messageType 1 preview
	 * text and a FamilyLiveShare, so isOpenLiveMsg is true for it. liveId must be a decimal
	 * integer string such as "1024"; otherwise Integer.parseInt throws NumberFormatException.
	 */
	public static RoomCustomerMessage obtainOpenLiveMsg(String toGroupId, SimpleUserInfo userInfo, String liveId, int liveType, String previewContent, String jumpKey) {
		RoomCustomerMessage entity = new RoomCustomerMessage();
		entity.fromUserId = UserInfoConfig.getInstance().id;
		entity.toGroupId = toGroupId;
		entity.content = "";
		RoomCustomExtra extra = new RoomCustomExtra();
		RoomMessageInfo msgInfo = new RoomMessageInfo();
		msgInfo.messageType = 1;
		msgInfo.content = previewContent;
		FamilyLiveShare fls = new FamilyLiveShare(jumpKey, Integer.parseInt(liveId), liveType);
		extra.user = userInfo;
		extra.msgInfo = msgInfo;
		extra.liveShare = fls;
		entity.extra = extra;
		return entity;
	}

	@Override
	public boolean isOpenLiveMsg() {
		return extra != null && extra.msgInfo != null && extra.liveShare != null;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(extra, flags);
		dest.writeString(content);
	}

	protected RoomCustomerLowMessage(Parcel in) {
		this.extra = in.readParcelable(RoomCustomExtra.class.getClassLoader());
		this.content = in.readString();
	}

	public static final Parcelable.Creator<RoomCustomerLowMessage> CREATOR = new Parcelable.Creator<RoomCustomerLowMessage>() {
		@Override
		public RoomCustomerLowMessage createFromParcel(Parcel source) {
			return new RoomCustomerLowMessage(source);
		}

		@Override
		public RoomCustomerLowMessage[] newArray(int size) {
			return new RoomCustomerLowMessage[size];
		}
	};

	public RoomCustomerLowMessage() {
	}

	/**
	 * Parses the bytes as UTF-8 JSON into a temporary instance and copies content, extra,
	 * fromUserId and toGroupId, mirroring the parent's byte constructor. An unsupported encoding
	 * only prints the stack trace and leaves the fields unset.
	 */
	public RoomCustomerLowMessage(byte[] data) {
		try {
			String jsonStr = new String(data, "UTF-8");
			RoomCustomerLowMessage msgData = JsonUtils.getInstance().fromJson(jsonStr, RoomCustomerLowMessage.class);
			this.content = msgData.content;
			this.extra = msgData.extra;
			this.fromUserId = msgData.fromUserId;
			this.toGroupId = msgData.toGroupId;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
