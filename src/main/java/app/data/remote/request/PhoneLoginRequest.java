/*
 * Request bean that sends a mobile number and a code as parameters.
 */
package app.data.remote.request;

import app.framework.http.request.BaseRequest;

public class PhoneLoginRequest extends BaseRequest {
    public String mobile;
    public String code;
}
