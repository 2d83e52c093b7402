/*
 * Request bean that sends password, nickname, inviteId and an int gender as parameters.
 */
package app.data.remote.request;

import app.framework.http.request.BaseRequest;

public class RegisterRequest extends BaseRequest {
    public String password;
    public String nickname;
    public String inviteId;
    public int gender;
}
