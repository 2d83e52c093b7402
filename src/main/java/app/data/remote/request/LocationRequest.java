/*
 * Request bean that sends a latitude and longitude pair as double parameters.
 */
package app.data.remote.request;

import app.framework.http.request.BaseRequest;

public class LocationRequest extends BaseRequest {
    public double latitude;
    public double longitude;
}
