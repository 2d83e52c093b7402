/*
 * Request bean whose access token, user id and expiry are sent as parameters.
 */
package app.data.remote.request;

import app.framework.http.request.BaseRequest;

public class BindThirdPartyRequest extends BaseRequest {
    public String accessToken;
    public String userId;
    public String expireIn;
}
