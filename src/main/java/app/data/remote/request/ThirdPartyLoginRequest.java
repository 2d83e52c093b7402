/*
 * Request bean that sends a third-party access token, openId, unionId, refresh token, expiry and
 * source as parameters.
 */
package app.data.remote.request;

import app.framework.http.request.BaseRequest;

public class ThirdPartyLoginRequest extends BaseRequest {
    public String accessToken;
    public String openId;
    public String expireIn;
    public String unionId;
    public String refreshToken;
    public String source;
}
