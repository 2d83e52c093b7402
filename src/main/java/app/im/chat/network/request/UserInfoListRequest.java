package app.im.chat.network.request;

import app.framework.http.request.BaseRequest;

/** The IM user infos of comma-joined ids. */
public class UserInfoListRequest extends BaseRequest {
    public String userIds;
}
