/*
 * Request bean that sends the device id, MAC address, IMEI and OAID as parameters.
 */
package app.data.remote.request;

import app.framework.http.request.BaseRequest;

public class DeviceInfoRequest extends BaseRequest {
    public String deviceId;
    public String macAddress;
    public String imei;
    public String oaid;
}
