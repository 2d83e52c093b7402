package com.gj.rong.rongTim;

import android.os.Parcelable;

/**
 * The content of an IM custom message: encode() gives the bytes carried in the message's custom
 * element, and each subclass decodes them again in its byte[] constructor.
 */
public abstract class MessageContent implements Parcelable {

    public MessageContent() {
    }

    public abstract byte[] encode();
}
