/*
 * Request bean that sends a single token parameter to its url.
 */
package app.data.remote.request;

import app.framework.http.request.BaseRequest;

public class TokenLoginRequest extends BaseRequest {
    public String token;
}
