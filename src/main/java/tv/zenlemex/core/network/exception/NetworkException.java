package tv.zenlemex.core.network.exception;

/** The request did not get an answer (connection, timeout, HTTP status). */
public class NetworkException extends RuntimeException {
    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
