package app.framework.http.response;

/**
 * The server's envelope {code, msg, data}; code 0 is success. data holds the raw text of the
 * data element (a JSON text for an object or array).
 */
public class BaseResponse {
    public int code;
    public String msg;
    public String data;
}
