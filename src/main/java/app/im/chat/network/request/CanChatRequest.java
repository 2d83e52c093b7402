package app.im.chat.network.request;

import app.framework.http.request.BaseRequest;

/** Asks whether the user may chat with toUid. */
public class CanChatRequest extends BaseRequest {
    public String toUid;
}
