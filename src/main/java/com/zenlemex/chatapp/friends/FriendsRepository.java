package com.zenlemex.chatapp.friends;

import com.gj.basemodule.network.ApiPaths;
import com.gj.basemodule.network.RequestTag;

import app.framework.http.request.BaseRequest;
import app.framework.http.response.BaseResponse;
import io.reactivex.Observable;
import lib.base.core.network.ApiServiceProvider;
import lib.base.core.network.response.ResponseCheckOperator;
import lib.base.core.rx.ResponseDataExtractor;

public class FriendsRepository {
    private static final FriendsRepository instance = new FriendsRepository();

    public static FriendsRepository getInstance() {
        return instance;
    }

    /** Turns video dating on or off for the signed-in user. */
    public Observable<BaseResponse> setVideoDateStatus(Boolean open) {
        return Observable.fromCallable(() -> {
            BaseRequest vo = new BaseRequest();
            vo.url = ApiPaths.toServerUrl(ApiPaths.DATING_SWITCH + "?status=" + (open ? 1 : 0));
            return vo;
        })
                .flatMap(ApiServiceProvider.getInstance()::post)
                .compose(new ResponseCheckOperator())
                .compose(new ResponseDataExtractor<>())
                .doOnEach(new RequestTag<>(ApiPaths.DATING_SWITCH));
    }
}
