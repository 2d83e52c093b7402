package app.framework.http.request;

/**
 * A request bean: url is where it goes; every other public field is sent as a parameter.
 */
public class BaseRequest {
    public String url;
}
