/*
 * Request bean that sends a single code parameter to its url.
 */
package app.data.remote.request;

import app.framework.http.request.BaseRequest;

public class LoginMobileCheckRequest extends BaseRequest {
    public String code;
}
