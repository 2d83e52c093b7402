/*
 * Maps each raw body to a BaseResponse whose data is kept as text, and fails the stream with
 * ApiException when code is not 0. The static check is shared with JsonResponseParser.
 */
package lib.base.core.network.response;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.framework.http.response.BaseResponse;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import tv.zenlemex.core.network.exception.ApiException;

/** Parses the body into a BaseResponse; a code other than 0 becomes an ApiException. */
public class ResponseCheckOperator implements ObservableTransformer<String, BaseResponse> {
    @Override
    public ObservableSource<BaseResponse> apply(Observable<String> upstream) {
        return upstream.map(body -> {
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            BaseResponse response = new BaseResponse();
            // A body that is not a JSON object, or has no "code", throws here, and the exception
            // ends the stream with onError.
            response.code = json.get("code").getAsInt();
            response.msg = json.has("msg") && !json.get("msg").isJsonNull() ? json.get("msg").getAsString() : null;
            // The code is checked before data is read, so a failed response's data is never
            // inspected.
            check(response.code, response.msg);
            JsonElement data = json.get("data");
            if (data != null && !data.isJsonNull()) {
                // Primitive data keeps its plain value, so a JSON string "abc" is stored as abc
                // without quotes; objects and arrays stay as JSON text for a later parse.
                response.data = data.isJsonPrimitive() ? data.getAsString() : data.toString();
            }
            return response;
        });
    }

    static void check(int code, String msg) {
        if (code != 0) {
            throw new ApiException(code, msg);
        }
    }
}
