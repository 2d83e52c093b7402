/*
 * Request bean that sends a verification code together with a password as parameters.
 */
package app.data.remote.request;

import app.framework.http.request.BaseRequest;

public class ResetPasswordRequest extends BaseRequest {
    public String verifyCode;
    public String password;
}
