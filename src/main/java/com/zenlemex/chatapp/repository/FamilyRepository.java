package com.zenlemex.chatapp.repository;

import com.gj.basemodule.network.ApiPaths;
import com.gj.basemodule.network.RequestTag;

import app.framework.http.request.BaseRequest;
import app.framework.http.response.BaseResponse;
import io.reactivex.Observable;
import lib.base.core.network.ApiServiceProvider;
import lib.base.core.network.response.ResponseCheckOperator;
import lib.base.core.rx.ResponseDataExtractor;

public class FamilyRepository {
    private static final FamilyRepository instance = new FamilyRepository();

    public static FamilyRepository getInstance() {
        return instance;
    }

    public Observable<BaseResponse> acceptInvite(String inviteId) {
        return Observable.fromCallable(() -> {
            BaseRequest vo = new BaseRequest();
            vo.url = ApiPaths.toServerUrl(ApiPaths.FAMILY_ACCEPT_INVITE + "?inviteId=" + inviteId);
            return vo;
        })
                .flatMap(ApiServiceProvider.getInstance()::post)
                .compose(new ResponseCheckOperator())
                .compose(new ResponseDataExtractor<>())
                .doOnEach(new RequestTag<>(ApiPaths.FAMILY_ACCEPT_INVITE));
    }
}
