/*
 * Room chat message that travels as UTF-8 JSON. encode serializes the object after turning emoji
 * tokens in content into characters, and the byte constructor parses the JSON back. The message
 * kind is not stored as one value; the is...Msg checks derive it from the RoomCustomExtra parts,
 * and getConversationShow uses them to build the conversation preview. The static obtain...
 * factories assemble the extra for red-packet, gift, game-animation and image messages, filling
 * sender details from UserInfoConfig and RoomMessageManager.
 */
package com.gj.rong.room.message;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import common.res.base.R;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.rongTim.MessageContent;
import com.gj.rong.rongTim.TimMessageTag;
import com.gj.rong.room.RoomMessageManager;
import com.gj.rong.room.model.SimpleRoomData;
import com.google.gson.annotations.SerializedName;

import app.logger.Logger;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.zenlemex.core.util.JsonUtils;
import tv.zenlemex.core.util.ResourceUtils;

/**
 * Description: 自定义消息
 */
@TimMessageTag(flag = 3, value = "MF:ChatMsg")
public class RoomCustomerMessage extends MessageContent {

	/**
	 * Holds every typed part of the message. When it is null, none of the is...Msg checks match.
	 */
	@SerializedName("extra")
	protected RoomCustomExtra extra;

	protected String content;
	@SerializedName("fromUserId")
	public String fromUserId;
	@SerializedName("toGroupId")
	public String toGroupId;

	@Override
	public byte[] encode() {
		// content is rewritten in place before serializing, so after encode getContent returns the
		// converted text. content must be non-null here, because Pattern.matcher throws on null.
		content = getEmotion(content);
		String json = JsonUtils.getInstance().toJson(this);
		try {
			return json.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Reached only when UTF-8 is reported unsupported; callers then receive null instead of
		// bytes.
		return null;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Builds the preview line for a conversation list. It starts with an optional red @-mention
	 * prefix, then appends text from one branch, tested in the order gift, image, red packet, live
	 * share, plain text. Messages from the current user omit the sender name; messages from others
	 * are prefixed with the nickname from extra.user, or "" when it is missing.
	 */
	public CharSequence getConversationShow(String groupId, String senderId) {

		SpannableStringBuilder tip = new SpannableStringBuilder();

		// The prefix is added only when groupId is non-empty and RoomMessageManager reports
		// messages for that group.
		if (!TextUtils.isEmpty(groupId) && RoomMessageManager.Companion.getInstance().hasMessagesInGroup(groupId)) {//群组有针对我的@消息
			SpannableString spanString = new SpannableString("[有人@我]");
			spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#FA5644")), 0, spanString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			tip.append(spanString);
		}

		boolean isMyself = TextUtils.equals(UserInfoConfig.getInstance().id, senderId);

		if (isMyself) {
			Logger.log("TAG", "getConversationShow: ------己方发出------");
			if (isGiftMsg()) {
			    tip.append("送出[" + getGiftName() + "]");
            } else if (isImageMsg()) {
				tip.append(ResourceUtils.getString(R.string.message_image_tip));
			} else if (isRedPackageMsg()) {
				tip.append(UserInfoConfig.getInstance().nickname + "派发了[" + extra.redPackage.coin + "钻石红包]");
			} else if (isOpenLiveMsg()) {
				// Live-share types other than 1 and 2 append nothing, so the preview is empty or
				// holds only the prefix.
				if (extra.liveShare.type == 1) {
					tip.append(ResourceUtils.getString(R.string.live_share_type1_tip));
				} else if (extra.liveShare.type == 2) {
					tip.append(ResourceUtils.getString(R.string.live_share_type2_tip));
				}
			} else {
				// Falls back to the empty string when there is no msgInfo. getDisplayContent
				// handles the @ and emoji formatting.
				tip.append(extra != null && extra.msgInfo != null ? extra.msgInfo.getDisplayContent() : "");
			}
		} else {
			Logger.log("TAG", "getConversationShow: ------对方发出------");
			String nickname = getNickname();
			if (isGiftMsg()) {
			    tip.append(nickname + "：送出[" + getGiftName() + "]");
            } else if (isImageMsg()) {
				tip.append(nickname + "：" + ResourceUtils.getString(R.string.message_image_tip));
			} else if (isRedPackageMsg()) {
				tip.append(nickname + "派发了[" + extra.redPackage.coin + "钻石红包]");
			} else if (isOpenLiveMsg()) {
				if (extra.liveShare.type == 1) {
					tip.append(nickname + "：" + ResourceUtils.getString(R.string.live_share_type1_tip));
				} else if (extra.liveShare.type == 2) {
					tip.append(nickname + "：" + ResourceUtils.getString(R.string.live_share_type2_tip));
				}
			} else {
				tip.append(nickname + "：").append(extra != null && extra.msgInfo != null ? extra.msgInfo.getDisplayContent() : "");
			}
		}



		return tip;
	}

	/**
	 * Replaces each token of the form [/u<hex>] with the character for that hexadecimal code
	 * point; for example, "hi[/u41]" becomes "hiA". quoteReplacement is needed because the
	 * produced character may be $ or \, which appendReplacement would otherwise treat as syntax.
	 * Hex values beyond int range throw NumberFormatException, and values above 10FFFF make
	 * Character.toChars throw IllegalArgumentException.
	 */
	protected String getEmotion(String content) {
		Pattern pattern = Pattern.compile("\\[/u([0-9A-Fa-f]+)]");
		Matcher matcher = pattern.matcher(content);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			matcher.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(Character.toChars(Integer.parseInt(matcher.group(1), 16)))));
		}
		matcher.appendTail(sb);

		return sb.toString();
	}

	public RoomCustomExtra getExtra() {
		return extra;
	}

	private String getNickname() {
		if (extra != null && extra.user != null && extra.user.nickname != null) {
			return extra.user.nickname;
		}
		return "";
	}

	public String getGiftName() {
		if (extra != null && extra.gift != null) {
			return extra.gift.name;
		}
		return "";
	}

	/**
	 * Detects images by contentType (ImgMsg or EmoMsg). isImgMsg below instead checks messageType
	 * 1 and a non-empty imageUri.
	 */
	private boolean isImageMsg() {
		if (extra != null && extra.msgInfo != null) {
			return "ImgMsg".equals(extra.msgInfo.contentType)
					|| "EmoMsg".equals(extra.msgInfo.contentType);
		}
		return false;
	}

	/**
	 * An @ message is a TxtMsg whose jumps list has at least one entry.
	 */
	public boolean isAtMsg() {
		return extra != null && extra.msgInfo != null && "TxtMsg".equals(extra.msgInfo.contentType)
				&& extra.msgInfo.jumps != null && extra.msgInfo.jumps.size() > 0;
	}

	/**
	 * messageType 1 is shared with image and live-share messages; the non-null redPackage is what
	 * marks a red packet.
	 */
	public boolean isRedPackageMsg() {
		return extra != null && extra.msgInfo != null && extra.msgInfo.messageType == 1
				&& extra.redPackage != null;
	}

	/**
	 * Needs only msgInfo and liveShare, whatever the messageType. getConversationShow tests it
	 * after the gift, image and red-packet checks, so a message that also matches one of those is
	 * shown as that kind.
	 */
	public boolean isOpenLiveMsg() {
		return extra != null && extra.msgInfo != null && extra.liveShare != null;
	}

	public boolean isGiftMsg() {
		return extra != null && extra.msgInfo != null && extra.msgInfo.messageType == 3
				&& extra.gift != null;
	}

	public boolean isImgMsg() {
		return extra != null && extra.msgInfo != null && extra.msgInfo.messageType == 1
				&& extra.msgInfo.imageUri != null && !extra.msgInfo.imageUri.isEmpty();
	}

	/**
	 * Sets messageType 1 and a redPackage so that isRedPackageMsg is true. fromUserId is the
	 * current user's id from UserInfoConfig.
	 */
	public static RoomCustomerMessage obtainRedPackageMsg(String toGroupId, SimpleUserInfo userInfo, int redPackageId, long coin, String title) {
		RoomCustomerMessage entity = new RoomCustomerMessage();
		entity.fromUserId = UserInfoConfig.getInstance().id;
		entity.toGroupId = toGroupId;
		entity.content = "";
		RoomCustomExtra extra = new RoomCustomExtra();
		RoomMessageInfo msgInfo = new RoomMessageInfo();
		RedPackageInfo redPackage = new RedPackageInfo();
		msgInfo.messageType = 1;
		msgInfo.content = "";
		redPackage.coin = coin;
		redPackage.id = redPackageId;
		redPackage.title = title;
		extra.user = userInfo;
		extra.msgInfo = msgInfo;
		extra.redPackage = redPackage;
		entity.extra = extra;
		return entity;
	}

	/**
	 * messageType 3 together with the given gift makes isGiftMsg true. With a null gift, the
	 * message falls through to the plain-text preview.
	 */
	public static RoomCustomerMessage obtainGiftMsg(String toGroupId, RoomGiftInfo gift, SimpleUserInfo fromUser, SimpleUserInfo toUser) {
		RoomCustomerMessage entity = new RoomCustomerMessage();
		entity.fromUserId = UserInfoConfig.getInstance().id;
		entity.toGroupId = toGroupId;
		entity.content = "";
		RoomCustomExtra extra = new RoomCustomExtra();
		RoomMessageInfo msgInfo = new RoomMessageInfo();
		msgInfo.messageType = 3;
		extra.user = fromUser;
		extra.msgInfo = msgInfo;
		extra.gift = gift;
		extra.toUser = toUser;
		entity.extra = extra;
		return entity;
	}

	/**
	 * The caller supplies msgInfo and animation. The sender profile is built from the current
	 * user's config and the room state held by RoomMessageManager, with familyName "" when data is
	 * null.
	 */
	public static RoomCustomerMessage obtainRoomGameGifMsg(String toGroupId, RoomMessageInfo msgInfo,
														   RoomAnimation animation, SimpleRoomData data) {
		RoomCustomerMessage entity = new RoomCustomerMessage();
		entity.fromUserId = UserInfoConfig.getInstance().id;
		entity.toGroupId = toGroupId;
		entity.content = "";
		RoomCustomExtra extra = new RoomCustomExtra();
		SimpleUserInfo user = new SimpleUserInfo();
		user.age = UserInfoConfig.getInstance().getAge();
		user.headPic = UserInfoConfig.getInstance().headPic;
		user.nickname = UserInfoConfig.getInstance().nickname;
		user.sex = UserInfoConfig.getInstance().sex;
		user.uid = UserInfoConfig.getInstance().id;
		user.identity = RoomMessageManager.getInstance().getRoomIdentity();
		user.familyName = data!=null ? data.familyName:"";
		user.vipLevel = RoomMessageManager.getInstance().getVipLevel();
		user.mbId = RoomMessageManager.getInstance().getMbId();
		//我的装扮
		user.familyFrame = RoomMessageManager.getInstance().getMyFamilyFrame();
		user.familyMedal = RoomMessageManager.getInstance().getMyFamilyMedal();

		extra.user = user;
		extra.msgInfo = msgInfo;
		extra.animation = animation;
		entity.extra = extra;
		return entity;
	}

	/**
	 * Sets neither fromUserId nor toGroupId. contentType is ImgMsg when imgMD5 is empty and EmoMsg
	 * otherwise, and the imgMD5 value is stored in msgInfo.content. A non-empty imgUrl also makes
	 * isImgMsg true.
	 */
	public static RoomCustomerMessage obtainTimImageMsg(String imgUrl, String imgMD5,SimpleRoomData data) {
		RoomCustomerMessage entity = new RoomCustomerMessage();
		entity.content = "";
		RoomCustomExtra extra = new RoomCustomExtra();
		SimpleUserInfo user = new SimpleUserInfo();
		user.age = UserInfoConfig.getInstance().getAge();
		user.headPic = UserInfoConfig.getInstance().headPic;
		user.nickname = UserInfoConfig.getInstance().nickname;
		user.sex = UserInfoConfig.getInstance().sex;
		user.uid = UserInfoConfig.getInstance().id;
		user.identity = RoomMessageManager.getInstance().getRoomIdentity();
		user.familyName = data == null ? "" : data.familyName;
		user.vipLevel = RoomMessageManager.getInstance().getVipLevel();
		user.mbId = RoomMessageManager.getInstance().getMbId();
		//我的装扮
		user.familyFrame = RoomMessageManager.getInstance().getMyFamilyFrame();
		user.familyMedal = RoomMessageManager.getInstance().getMyFamilyMedal();


		RoomMessageInfo msgInfo = new RoomMessageInfo();
		msgInfo.messageType = 1;
		msgInfo.imageUri = imgUrl;
		msgInfo.content = imgMD5;
		msgInfo.contentType = TextUtils.isEmpty(imgMD5) ? "ImgMsg" : "EmoMsg";

		extra.user = user;
		extra.msgInfo = msgInfo;
		entity.extra = extra;
		return entity;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		return "RoomCustomerMessage{" +
				"extra=" + extra +
				", content='" + content + '\'' +
				", fromUserId='" + fromUserId + '\'' +
				", toGroupId='" + toGroupId + '\'' +
				'}';
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The Parcel constructor reads extra, content, fromUserId and toGroupId in this order, so
		// both sides must change together.
		dest.writeParcelable(this.extra, flags);
		dest.writeString(this.content);
		dest.writeString(this.fromUserId);
		dest.writeString(this.toGroupId);
	}

	protected RoomCustomerMessage(Parcel in) {
		this.extra = in.readParcelable(RoomCustomExtra.class.getClassLoader());
		this.content = in.readString();
		this.fromUserId = in.readString();
		this.toGroupId = in.readString();
	}

	public static final Parcelable.Creator<RoomCustomerMessage> CREATOR = new Parcelable.Creator<RoomCustomerMessage>() {
		@Override
		public RoomCustomerMessage createFromParcel(Parcel source) {
			return new RoomCustomerMessage(source);
		}

		@Override
		public RoomCustomerMessage[] newArray(int size) {
			return new RoomCustomerMessage[size];
		}
	};

	public RoomCustomerMessage() {
	}

	/**
	 * Inverse of encode: decodes UTF-8 JSON into a temporary instance and copies its four fields.
	 * content keeps the characters that encode produced from the emoji tokens.
	 */
	public RoomCustomerMessage(byte[] data) {
		try {
			String jsonStr = new String(data, "UTF-8");
			RoomCustomerMessage msgData = JsonUtils.getInstance().fromJson(jsonStr, RoomCustomerMessage.class);
			this.content = msgData.content;
			this.extra = msgData.extra;
			this.fromUserId = msgData.fromUserId;
			this.toGroupId = msgData.toGroupId;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
