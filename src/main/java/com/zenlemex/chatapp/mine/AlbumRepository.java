/*
 * Fetches a user's album list as an Observable. The request is built at subscription with uid in
 * the query string, then the JSON list is parsed into AlbumBean items and unwrapped to its data.
 * Nothing runs until the caller subscribes.
 */
package com.zenlemex.chatapp.mine;

import com.gj.basemodule.network.ApiPaths;
import com.gj.basemodule.network.RequestTag;
import com.zenlemex.chatapp.friends.model.AlbumBean;

import java.util.List;

import app.framework.http.request.BaseRequest;
import io.reactivex.Observable;
import lib.base.core.network.ApiServiceProvider;
import lib.base.core.network.response.ListResponseParser;
import lib.base.core.rx.ResponseDataExtractor;

public class AlbumRepository {
    private static final AlbumRepository instance = new AlbumRepository();

    public static AlbumRepository getInstance() {
        return instance;
    }

    /**
     * The request tag is the bare GALLERY_BY_UID path without the uid, so album requests for all
     * users share one tag.
     */
    public Observable<List<AlbumBean>> getAlbums(String uid) {
        return Observable.fromCallable(() -> {
            BaseRequest vo = new BaseRequest();
            vo.url = ApiPaths.toServerUrl(ApiPaths.GALLERY_BY_UID + "?uid=" + uid);
            return vo;
        })
                .flatMap(ApiServiceProvider.getInstance()::get)
                .compose(new ListResponseParser<>(AlbumBean.class))
                .compose(new ResponseDataExtractor<>())
                .map(r -> r.data)
                .doOnEach(new RequestTag<>(ApiPaths.GALLERY_BY_UID));
    }
}
