/*
 * Request bean carrying one verifyCode parameter, the same shape as VerifyCodeOnlyRequest.
 */
package app.data.remote.request;

import app.framework.http.request.BaseRequest;

public class VerifyCodeRequest extends BaseRequest {
    public String verifyCode;
}
