package tv.zenlemex.core.network.exception;

/** The server answered with a failure code; message is its msg. */
public class ApiException extends RuntimeException {
    public final int code;

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
