/*
 * Serializes the whole message, user and extra, as JSON through one shared Gson; encode and the
 * byte-array constructor are inverses, and parceling reuses the same bytes, so the IM payload and
 * an Android Parcel carry one format.
 */
package com.gj.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.gj.rong.rongTim.MessageContent;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

/**
 * A one-to-one chat message: the sender and the message info, carried as JSON in the custom
 * element of an IM message.
 */
public class CustomerMessage extends MessageContent {
    /**
     * Gson instances are thread-safe, so one static instance serves every message.
     */
    private static final Gson GSON = new Gson();

    private User user;
    private Extra extra;

    public CustomerMessage() {
    }

    public CustomerMessage(User user, Extra extra) {
        this.user = user;
        this.extra = extra;
    }

    /** Decodes what encode() wrote; null or broken bytes give an empty message. */
    public CustomerMessage(byte[] data) {
        // Stays null for null input or text that fails to parse, leaving both fields null.
        CustomerMessage decoded = null;
        // Gson signals malformed JSON with a RuntimeException subclass; catching it lets bad
        // payloads yield an empty message instead of throwing.
        try {
            decoded = data == null ? null : GSON.fromJson(new String(data, StandardCharsets.UTF_8), CustomerMessage.class);
        } catch (RuntimeException ignored) {
        }
        if (decoded != null) {
            user = decoded.user;
            extra = decoded.extra;
        }
    }

    public User getUser() {
        return user;
    }

    public Extra getExtra() {
        return extra;
    }

    @Override
    public byte[] encode() {
        // Writes this object's user and extra; Gson skips static fields, so GSON itself is not
        // serialized.
        return GSON.toJson(this).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the JSON bytes, which CREATOR reads back through the byte-array constructor.
        dest.writeByteArray(encode());
    }

    public static final Parcelable.Creator<CustomerMessage> CREATOR = new Parcelable.Creator<CustomerMessage>() {
        @Override
        public CustomerMessage createFromParcel(Parcel source) {
            return new CustomerMessage(source.createByteArray());
        }

        @Override
        public CustomerMessage[] newArray(int size) {
            return new CustomerMessage[size];
        }
    };

    public static class User {
        public String uid;
        public String nickname;
        public String icon;
    }

    public static class Extra {
        public MsgInfo msgInfo;
    }

    public static class MsgInfo {
        public String msgId;
        public String contentType;
        public String content;
        public String imageUri;
        public VoiceMsgCmp voiceMsgCmp;
        public com.gj.rong.model.GiftInfo gift;
    }

    /** A voice clip; readState 1 once it has been played. */
    public static class VoiceMsgCmp {
        public String id;
        public String url;
        public int readState;
    }
}
