/*
 * Request bean that sends a mobile number and a scene as parameters.
 */
package app.data.remote.request;

import app.framework.http.request.BaseRequest;

public class MobileVCodeRequest extends BaseRequest {
    public String mobile;
    public String scene;
}
