/*
 * A singleton that builds RxJava Observables for three server calls. Each request is built inside
 * fromCallable, so the URL and the sign-in state are read at subscription, not when the method is
 * called. Each request then goes through ApiServiceProvider, is checked and has its data
 * extracted, and is tagged on every signal with its API path through RequestTag. No scheduler is
 * set here, and nothing runs until a caller subscribes.
 */
package com.zenlemex.chatapp.friends;

import com.gj.basemodule.network.ApiPaths;
import com.gj.basemodule.network.RequestTag;
import com.gj.basemodule.prefs.UserPrefs;
import com.zenlemex.chatapp.friends.model.DatingUser;
import com.zenlemex.chatapp.match.model.MatchUser;

import java.util.List;

import app.framework.http.request.BaseRequest;
import app.framework.http.response.BaseResponse;
import io.reactivex.Observable;
import lib.base.core.network.ApiServiceProvider;
import lib.base.core.network.response.ListResponseParser;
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
            // The flag becomes a query parameter: true gives status=1 and false gives status=0.
            vo.url = ApiPaths.toServerUrl(ApiPaths.DATING_SWITCH + "?status=" + (open ? 1 : 0));
            return vo;
        })
                .flatMap(ApiServiceProvider.getInstance()::post)
                .compose(new ResponseCheckOperator())
                .compose(new ResponseDataExtractor<>())
                .doOnEach(new RequestTag<>(ApiPaths.DATING_SWITCH));
    }

    /**
     * These fields hold the lobby request's paging and filter values, filled in getBusinessList.
     */
    public static class BusinessListRequest extends BaseRequest {
        public int page;
        public int sex;
        public int ageMin;
        public int ageMax;
    }

    /** A page (from 1) of the lobby: users of sex (0 any) aged ageMin to ageMax. Guests ask the visitors' lobby. */
    public Observable<List<MatchUser>> getBusinessList(int page, int sex, int ageMin, int ageMax) {
        return Observable.fromCallable(() -> {
            BusinessListRequest vo = new BusinessListRequest();
            // Sign-in state is read at subscription, so subscribing again after signing in asks
            // the member list instead of the visitors' list.
            vo.url = ApiPaths.toServerUrl(UserPrefs.getInstance().logged ? ApiPaths.BUSINESS_LIST : ApiPaths.VISITOR_BUSINESS_LIST);
            vo.page = page;
            vo.sex = sex;
            vo.ageMin = ageMin;
            vo.ageMax = ageMax;
            return vo;
        })
                .flatMap(ApiServiceProvider.getInstance()::get)
                .compose(new ListResponseParser<>(MatchUser.class))
                .compose(new ResponseDataExtractor<>())
                .map(r -> r.data)
                .doOnEach(new RequestTag<>(ApiPaths.BUSINESS_LIST));
    }

    /** The users whose video dating is open, with their dating video. Guests ask the visitors' list. */
    public Observable<List<DatingUser>> getDatingList() {
        return Observable.fromCallable(() -> {
            BaseRequest vo = new BaseRequest();
            vo.url = ApiPaths.toServerUrl(UserPrefs.getInstance().logged ? ApiPaths.DATING_LIST : ApiPaths.VISITOR_DATING_LIST);
            return vo;
        })
                .flatMap(ApiServiceProvider.getInstance()::get)
                .compose(new ListResponseParser<>(DatingUser.class))
                .compose(new ResponseDataExtractor<>())
                .map(r -> r.data)
                .doOnEach(new RequestTag<>(ApiPaths.DATING_LIST));
    }
}
