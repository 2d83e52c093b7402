/*
 * Maps an error to an Observable that fails with a classified exception, in the shape
 * onErrorResumeNext takes. ApiException and NetworkException pass through unchanged. An
 * IOException becomes a NetworkException that keeps it as cause.
 */
package tv.zenlemex.core.network.exception;

import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/** Turns any error into an ApiException or a NetworkException. */
public class ApiErrorFunction<T> implements Function<Throwable, ObservableSource<T>> {
    @Override
    public ObservableSource<T> apply(Throwable e) {
        if (e instanceof ApiException || e instanceof NetworkException) {
            return Observable.error(e);
        }
        if (e instanceof IOException) {
            return Observable.error(new NetworkException(e.getMessage(), e));
        }
        // Every other error becomes code -1 with only its message kept.
        return Observable.error(new ApiException(-1, e.getMessage()));
    }
}
