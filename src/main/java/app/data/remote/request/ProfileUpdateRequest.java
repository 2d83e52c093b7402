/*
 * Request bean that sends nickname, sex, birthday, desc and source as parameters, together with a
 * headIcon File.
 */
package app.data.remote.request;

import app.framework.http.request.BaseRequest;

import java.io.File;

public class ProfileUpdateRequest extends BaseRequest {
    public String nickname;
    public int sex;
    public String birthday;
    public String desc;
    public File headIcon;
    public String source;
}
