/*
 * Turns a stream of raw response bodies into DataResponse objects whose data field is parsed as a
 * given type, using the factory held by ParserManager. A body whose code is not 0 ends the stream
 * through the shared check in ResponseCheckOperator.
 */
package lib.base.core.network.response;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import network.lib.core.parse.ParserManager;

/** Parses the body with data as T; a code other than 0 becomes an ApiException. */
public class JsonResponseParser<T> implements ObservableTransformer<String, DataResponse<T>> {
    private final Type type;

    public JsonResponseParser(Class<T> dataClass) {
        this((Type) dataClass);
    }

    /**
     * Package-private so ListResponseParser can pass a parameterized type; for example, a
     * List<User> type gives DataResponse<List<User>>.
     */
    JsonResponseParser(Type dataType) {
        type = TypeToken.getParameterized(DataResponse.class, dataType).getType();
    }

    @Override
    public ObservableSource<DataResponse<T>> apply(Observable<String> upstream) {
        return upstream.map(body -> {
            // The factory is looked up for each body, so one swapped in by setFactory applies to
            // later bodies; check throws ApiException inside map, which ends the stream with
            // onError.
            DataResponse<T> response = ParserManager.getInstance().getFactory().fromJson(body, type);
            ResponseCheckOperator.check(response.code, response.msg);
            return response;
        });
    }
}
