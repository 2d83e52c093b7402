package lib.base.core.network.response;

/** The server's envelope with data parsed into T. */
public class DataResponse<T> {
    public int code;
    public String msg;
    public T data;
}
