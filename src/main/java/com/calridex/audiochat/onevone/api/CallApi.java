package com.calridex.audiochat.onevone.api;

import com.calridex.audiochat.onevone.models.OVORequestCallModel;
import com.gj.basemodule.network.ApiPaths;
import com.gj.basemodule.network.RequestTag;

import app.framework.http.request.BaseRequest;
import io.reactivex.Observable;
import lib.base.core.network.ApiServiceProvider;
import lib.base.core.network.response.JsonResponseParser;

public class CallApi {
    private static final CallApi instance = new CallApi();

    public static CallApi getInstance() {
        return instance;
    }

    /** The call waiting for the signed-in user (callId 0: the latest one). */
    public Observable<OVORequestCallModel> getRequestCall(int callId) {
        return Observable.fromCallable(() -> {
            BaseRequest vo = new BaseRequest();
            vo.url = ApiPaths.toServerUrl(ApiPaths.REQUEST_CALL + "?callId=" + callId);
            return vo;
        })
                .flatMap(ApiServiceProvider.getInstance()::get)
                .compose(new JsonResponseParser<>(OVORequestCallModel.class))
                .map(r -> r.data)
                .doOnEach(new RequestTag<>(ApiPaths.REQUEST_CALL));
    }
}
