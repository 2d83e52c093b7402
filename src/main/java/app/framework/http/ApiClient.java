/*
 * A single, eagerly created ApiClient forwards each get, post and upload straight to the
 * ApiServiceProvider singleton. It returns that provider's Observable of the raw response text
 * unchanged. The provider is looked up anew on every call.
 */
package app.framework.http;

import app.framework.http.request.BaseRequest;
import io.reactivex.Observable;
import lib.base.core.network.ApiServiceProvider;

public class ApiClient {
    private static final ApiClient instance = new ApiClient();

    public static ApiClient getInstance() {
        return instance;
    }

    public Observable<String> get(BaseRequest request) {
        return ApiServiceProvider.getInstance().get(request);
    }

    public Observable<String> post(BaseRequest request) {
        return ApiServiceProvider.getInstance().post(request);
    }

    public Observable<String> upload(BaseRequest request) {
        return ApiServiceProvider.getInstance().upload(request);
    }
}
