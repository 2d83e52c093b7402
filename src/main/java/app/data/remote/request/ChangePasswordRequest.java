/*
 * Request bean that sends one password parameter to its url.
 */
package app.data.remote.request;

import app.framework.http.request.BaseRequest;

public class ChangePasswordRequest extends BaseRequest {
    public String password;
}
