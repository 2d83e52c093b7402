/*
 * Reads the current user's statistics and like list from the server. Both build their request on
 * subscription, send a GET, parse it, pass it through ResponseDataExtractor, unwrap data and tag
 * the stream with the path. They differ in that statistics parse one object with
 * JsonResponseParser and the like list parses a list with ListResponseParser.
 */
package com.zenlemex.chatapp.repository;

import com.gj.basemodule.network.ApiPaths;
import com.gj.basemodule.network.RequestTag;
import com.lormedex.calridex.user.model.WhoLikeMeData;
import com.zenlemex.chatapp.friends.model.StatisticsBean;

import java.util.List;

import app.framework.http.request.BaseRequest;
import io.reactivex.Observable;
import lib.base.core.network.ApiServiceProvider;
import lib.base.core.network.response.JsonResponseParser;
import lib.base.core.network.response.ListResponseParser;
import lib.base.core.rx.ResponseDataExtractor;

public class UserRepository {
    /**
     * Stateless singleton; each call returns a new cold Observable, so nothing is sent until it is
     * subscribed.
     */
    private static final UserRepository instance = new UserRepository();

    public static UserRepository getInstance() {
        return instance;
    }

    public Observable<StatisticsBean> getStatistics() {
        return Observable.fromCallable(() -> {
            BaseRequest vo = new BaseRequest();
            vo.url = ApiPaths.toServerUrl(ApiPaths.STATISTICS);
            return vo;
        })
                .flatMap(ApiServiceProvider.getInstance()::get)
                .compose(new JsonResponseParser<>(StatisticsBean.class))
                .compose(new ResponseDataExtractor<>())
                .map(r -> r.data)
                .doOnEach(new RequestTag<>(ApiPaths.STATISTICS));
    }

    /** The users who like me (ApiPaths.LIKE_LIST). */
    public Observable<List<WhoLikeMeData>> getLikeList() {
        // A null data field would make map emit a NullPointerException error rather than an empty
        // list.
        return Observable.fromCallable(() -> {
            BaseRequest vo = new BaseRequest();
            vo.url = ApiPaths.toServerUrl(ApiPaths.LIKE_LIST);
            return vo;
        })
                .flatMap(ApiServiceProvider.getInstance()::get)
                .compose(new ListResponseParser<>(WhoLikeMeData.class))
                .compose(new ResponseDataExtractor<>())
                .map(r -> r.data)
                .doOnEach(new RequestTag<>(ApiPaths.LIKE_LIST));
    }
}
