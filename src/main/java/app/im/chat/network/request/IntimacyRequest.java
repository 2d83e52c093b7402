package app.im.chat.network.request;

import app.framework.http.request.BaseRequest;

/** The intimacy heat with comma-joined ids. */
public class IntimacyRequest extends BaseRequest {
    public String ids;
}
