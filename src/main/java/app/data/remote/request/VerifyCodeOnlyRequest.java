/*
 * Request bean that sends only a verifyCode parameter to its url.
 */
package app.data.remote.request;

import app.framework.http.request.BaseRequest;

public class VerifyCodeOnlyRequest extends BaseRequest {
    public String verifyCode;
}
