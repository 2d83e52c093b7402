/*
 * Binds JsonResponseParser to this package and passes the target data class straight to its
 * constructor.
 */
package app.framework.http.response;

import lib.base.core.network.response.JsonResponseParser;

public class DataResponseTransformer<T> extends JsonResponseParser<T> {
    public DataResponseTransformer(Class<T> dataClass) {
        super(dataClass);
    }
}
