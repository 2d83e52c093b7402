/*
 * Loads the signed-in user's profile and the app config, and installs each as the current value
 * through its class's static update. Both build a GET on subscription, parse one object, unwrap
 * data and run update before ResponseDataExtractor, then tag the stream with the path. If data is
 * null, map emits a NullPointerException error and update does not run.
 */
package com.zenlemex.login.http;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.ApiPaths;
import com.gj.basemodule.network.RequestTag;
import com.zenlemex.login.model.MFConfig;

import app.framework.http.request.BaseRequest;
import io.reactivex.Observable;
import lib.base.core.network.ApiServiceProvider;
import lib.base.core.network.response.JsonResponseParser;
import lib.base.core.rx.ResponseDataExtractor;

public class LoginRepository {
    private static final LoginRepository instance = new LoginRepository();

    public static LoginRepository getInstance() {
        return instance;
    }

    /**
     * Shared by both reads; only the path differs.
     */
    private static BaseRequest request(String path) {
        BaseRequest vo = new BaseRequest();
        vo.url = ApiPaths.toServerUrl(path);
        return vo;
    }

    /** The signed-in user's profile; it becomes UserInfoConfig's current one. Delivered on main. */
    public Observable<UserInfoConfig> getMyInfo() {
        // LoginActivity chains this after the password login, so the profile is installed before
        // the sign-in completes.
        return Observable.fromCallable(() -> request(ApiPaths.MY_INFO))
                .flatMap(ApiServiceProvider.getInstance()::get)
                .compose(new JsonResponseParser<>(UserInfoConfig.class))
                .map(r -> r.data)
                .doOnNext(UserInfoConfig::update)
                .compose(new ResponseDataExtractor<>())
                .doOnEach(new RequestTag<>(ApiPaths.MY_INFO));
    }

    /** The app's MF config; it becomes MFConfig's current one. Delivered on main. */
    public Observable<MFConfig> getConfig() {
        return Observable.fromCallable(() -> request(ApiPaths.INDEX_CONFIG))
                .flatMap(ApiServiceProvider.getInstance()::get)
                .compose(new JsonResponseParser<>(MFConfig.class))
                .map(r -> r.data)
                .doOnNext(MFConfig::update)
                .compose(new ResponseDataExtractor<>())
                .doOnEach(new RequestTag<>(ApiPaths.INDEX_CONFIG));
    }
}
