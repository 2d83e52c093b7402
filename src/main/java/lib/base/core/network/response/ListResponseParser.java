/*
 * Wraps JsonResponseParser with data parsed as List<T>, so a body whose data is a JSON array comes
 * out as DataResponse<List<T>> under the same code check.
 */
package lib.base.core.network.response;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/** Parses the body with data as a list of T. */
public class ListResponseParser<T> implements ObservableTransformer<String, DataResponse<List<T>>> {
    private final JsonResponseParser<List<T>> parser;

    public ListResponseParser(Class<T> itemClass) {
        // The list type is built at runtime because erasure hides T, and it goes through the
        // package-private Type constructor.
        parser = new JsonResponseParser<>(TypeToken.getParameterized(List.class, itemClass).getType());
    }

    @Override
    public ObservableSource<DataResponse<List<T>>> apply(Observable<String> upstream) {
        return parser.apply(upstream);
    }
}
