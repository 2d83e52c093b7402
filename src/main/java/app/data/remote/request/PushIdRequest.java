/*
 * Request bean that sends one registrationId parameter to its url.
 */
package app.data.remote.request;

import app.framework.http.request.BaseRequest;

public class PushIdRequest extends BaseRequest {
    public String registrationId;
}
