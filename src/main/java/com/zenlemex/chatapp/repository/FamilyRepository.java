/*
 * Exposes the family endpoints as cold Observables that share one pipeline shape. Each builds a
 * BaseRequest on subscription, sends it with ApiServiceProvider's get or post, parses or checks
 * the answer, passes it through ResponseDataExtractor and tags the stream with its path via
 * RequestTag. The reads return the parsed list's data; the writes return the checked BaseResponse
 * and, except acceptInvite, go through the private post helper. Query values are concatenated as
 * given, so a caller passes ids already fit for a URL.
 */
package com.zenlemex.chatapp.repository;

import com.gj.basemodule.network.ApiPaths;
import com.gj.basemodule.network.RequestTag;

import com.zenlemex.chatapp.model.FamilyMemberModel;
import com.zenlemex.chatapp.model.response.FamilyCreateResponse;

import java.util.List;

import app.framework.http.request.BaseRequest;
import app.framework.http.response.BaseResponse;
import io.reactivex.Observable;
import lib.base.core.network.ApiServiceProvider;
import lib.base.core.network.response.ListResponseParser;
import lib.base.core.network.response.ResponseCheckOperator;
import lib.base.core.rx.ResponseDataExtractor;

public class FamilyRepository {
    private static final FamilyRepository instance = new FamilyRepository();

    public static FamilyRepository getInstance() {
        return instance;
    }

    /**
     * Same steps as post with FAMILY_ACCEPT_INVITE, written out; inviteId 7 gives
     * FAMILY_ACCEPT_INVITE + "?inviteId=7".
     */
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

    /** The families of the family square. */
    public Observable<List<FamilyCreateResponse>> getFamilies() {
        // ApiServiceProvider.getInstance() in the method reference runs when the chain is built,
        // while the request itself is made only on subscription. If r.data is null, RxJava's map
        // emits a NullPointerException error instead of a value.
        return Observable.fromCallable(() -> {
            BaseRequest vo = new BaseRequest();
            vo.url = ApiPaths.toServerUrl(ApiPaths.FAMILY_RANK);
            return vo;
        })
                .flatMap(ApiServiceProvider.getInstance()::get)
                .compose(new ListResponseParser<>(FamilyCreateResponse.class))
                .compose(new ResponseDataExtractor<>())
                .map(r -> r.data)
                .doOnEach(new RequestTag<>(ApiPaths.FAMILY_RANK));
    }

    public Observable<List<FamilyMemberModel>> getMembers(String fid) {
        return Observable.fromCallable(() -> {
            BaseRequest vo = new BaseRequest();
            vo.url = ApiPaths.toServerUrl(ApiPaths.FAMILY_MEMBERS + "?fid=" + fid);
            return vo;
        })
                .flatMap(ApiServiceProvider.getInstance()::get)
                .compose(new ListResponseParser<>(FamilyMemberModel.class))
                .compose(new ResponseDataExtractor<>())
                .map(r -> r.data)
                .doOnEach(new RequestTag<>(ApiPaths.FAMILY_MEMBERS));
    }

    /** Asks to join a family. */
    public Observable<BaseResponse> apply(String fid) {
        return post(ApiPaths.FAMILY_APPLY, "?fid=" + fid);
    }

    /** Gives a member identity 3 (member), 4 (vice patriarch) or 5 (elder). */
    public Observable<BaseResponse> updateRole(String fid, String uid, int identity) {
        // identity is not checked here: 4 yields "?fid=f&uid=u&identity=4", and any other int is
        // sent the same way.
        return post(ApiPaths.FAMILY_UPDATE_ROLE, "?fid=" + fid + "&uid=" + uid + "&identity=" + identity);
    }

    public Observable<BaseResponse> kickMember(String fid, String uid) {
        return post(ApiPaths.FAMILY_KICK_MEMBER, "?fid=" + fid + "&uid=" + uid);
    }

    /**
     * The tag is the bare path, so requests to one endpoint share a tag whatever their query.
     */
    private Observable<BaseResponse> post(String path, String query) {
        return Observable.fromCallable(() -> {
            BaseRequest vo = new BaseRequest();
            vo.url = ApiPaths.toServerUrl(path + query);
            return vo;
        })
                .flatMap(ApiServiceProvider.getInstance()::post)
                .compose(new ResponseCheckOperator())
                .compose(new ResponseDataExtractor<>())
                .doOnEach(new RequestTag<>(path));
    }
}
