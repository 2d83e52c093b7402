/*
 * Builds GET requests for the one-to-one call endpoints and runs them through ApiServiceProvider.
 * getRequestCall parses the reply with JsonResponseParser and emits its data as an
 * OVORequestCallModel. tellCall only checks the reply and emits the BaseResponse. Both hand each
 * stream signal to a RequestTag keyed by the endpoint path.
 */
package com.calridex.audiochat.onevone.api;

import com.calridex.audiochat.onevone.models.OVORequestCallModel;
import com.gj.basemodule.network.ApiPaths;
import com.gj.basemodule.network.RequestTag;

import app.framework.http.request.BaseRequest;
import app.framework.http.response.BaseResponse;
import io.reactivex.Observable;
import lib.base.core.network.ApiServiceProvider;
import lib.base.core.network.response.JsonResponseParser;
import lib.base.core.network.response.ResponseCheckOperator;

public class CallApi {
    private static final CallApi instance = new CallApi();

    public static CallApi getInstance() {
        return instance;
    }

    /** The call waiting for the signed-in user (callId 0: the latest one). */
    public Observable<OVORequestCallModel> getRequestCall(int callId) {
        // fromCallable builds the request only on subscription, so each subscriber gets a fresh
        // BaseRequest and nothing is sent before then.
        return Observable.fromCallable(() -> {
            BaseRequest vo = new BaseRequest();
            // The id goes into the query string: callId 7 gives REQUEST_CALL + "?callId=7", which
            // is then passed through ApiPaths.toServerUrl.
            vo.url = ApiPaths.toServerUrl(ApiPaths.REQUEST_CALL + "?callId=" + callId);
            return vo;
        })
                .flatMap(ApiServiceProvider.getInstance()::get)
                .compose(new JsonResponseParser<>(OVORequestCallModel.class))
                .map(r -> r.data)
                .doOnEach(new RequestTag<>(ApiPaths.REQUEST_CALL));
    }

    /** Tells the server what the signed-in user did with call logId: path is ApiPaths.ANSWER_CALL, REFUSE_CALL or HANG_UP_CALL. */
    public Observable<BaseResponse> tellCall(String path, int logId) {
        return Observable.fromCallable(() -> {
            BaseRequest vo = new BaseRequest();
            // Same pattern with the log id: HANG_UP_CALL with logId 42 gives HANG_UP_CALL +
            // "?logId=42". The path also keys the RequestTag, so each action is tagged separately.
            vo.url = ApiPaths.toServerUrl(path + "?logId=" + logId);
            return vo;
        })
                .flatMap(ApiServiceProvider.getInstance()::get)
                .compose(new ResponseCheckOperator())
                .doOnEach(new RequestTag<>(path));
    }
}
