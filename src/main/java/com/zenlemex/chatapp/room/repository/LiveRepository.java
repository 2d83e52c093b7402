/*
 * Fetches a room's rankings: the room rank list and the fans rank. Both share rankRequest, so they
 * send the same query and differ only in path, parser and result type.
 */
package com.zenlemex.chatapp.room.repository;

import com.gj.basemodule.network.ApiPaths;
import com.gj.basemodule.network.RequestTag;
import com.zenlemex.chatapp.live.model.LiveFansRankBean;
import com.zenlemex.chatapp.live.model.LiveRoomRankBean;

import java.util.List;

import app.framework.http.request.BaseRequest;
import io.reactivex.Observable;
import lib.base.core.network.ApiServiceProvider;
import lib.base.core.network.response.JsonResponseParser;
import lib.base.core.network.response.ListResponseParser;
import lib.base.core.rx.ResponseDataExtractor;

public class LiveRepository {
    private static final LiveRepository instance = new LiveRepository();

    public static LiveRepository getInstance() {
        return instance;
    }

    /**
     * Builds the GET URL; rid "r1", rankType "t" and page 2 give path +
     * "?rid=r1&rankType=t&page=2". Values are not encoded, and page is sent as given with no range
     * check.
     */
    private static BaseRequest rankRequest(String path, String rid, String rankType, int page) {
        BaseRequest vo = new BaseRequest();
        vo.url = ApiPaths.toServerUrl(path + "?rid=" + rid + "&rankType=" + rankType + "&page=" + page);
        return vo;
    }

    public Observable<List<LiveRoomRankBean>> getRoomRankList(String rid, String rankType, int page) {
        // fromCallable builds the request on each subscription, so resubscribing sends a fresh
        // request.
        return Observable.fromCallable(() -> rankRequest(ApiPaths.ROOM_RANK_LIST, rid, rankType, page))
                .flatMap(ApiServiceProvider.getInstance()::get)
                .compose(new ListResponseParser<>(LiveRoomRankBean.class))
                .compose(new ResponseDataExtractor<>())
                .map(r -> r.data)
                .doOnEach(new RequestTag<>(ApiPaths.ROOM_RANK_LIST));
    }

    /**
     * Same query as the room list, but the answer is one LiveFansRankBean parsed by
     * JsonResponseParser.
     */
    public Observable<LiveFansRankBean> getFansRank(String rid, String rankType, int page) {
        return Observable.fromCallable(() -> rankRequest(ApiPaths.FANS_LIST, rid, rankType, page))
                .flatMap(ApiServiceProvider.getInstance()::get)
                .compose(new JsonResponseParser<>(LiveFansRankBean.class))
                .compose(new ResponseDataExtractor<>())
                .map(r -> r.data)
                .doOnEach(new RequestTag<>(ApiPaths.FANS_LIST));
    }
}
