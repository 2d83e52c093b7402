/*
 * Request bean that sends username, password and the passwordLogin flag as parameters.
 */
package app.data.remote.request;

import app.framework.http.request.BaseRequest;

public class PasswordLoginRequest extends BaseRequest {
    public String username;
    public String password;
    public boolean passwordLogin;
}
