/*
 * Function used as a map step that sets a request's URL to the LEVEL_CONFIG server path, mutating
 * and returning that same request object.
 */
package app.data.remote;

import app.framework.http.request.BaseRequest;

import com.gj.basemodule.network.ApiPaths;

import io.reactivex.functions.Function;

public final class RequestUrlInjector implements Function<BaseRequest, BaseRequest> {
    public static final RequestUrlInjector instance = new RequestUrlInjector();

    private RequestUrlInjector() {
    }

    @Override
    public final BaseRequest apply(BaseRequest vo) throws Exception {
        vo.url = ApiPaths.toServerUrl(ApiPaths.LEVEL_CONFIG);
        return vo;
    }
}
