package app.im.chat.network.request;

import app.framework.http.request.BaseRequest;

/** The on-line status of comma-joined ids. */
public class UserStatusRequest extends BaseRequest {
    public String ids;
    public int userType;
}
