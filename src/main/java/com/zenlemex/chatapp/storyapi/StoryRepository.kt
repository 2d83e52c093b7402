/*
 * Exposes the love-story endpoints as cold RxJava Observables that do nothing until subscribed.
 * Every method wraps request construction in fromCallable and hands the built request to the
 * shared ApiServiceProvider through flatMap. It then composes response operators, and doOnEach
 * attaches an ApiRequestHandler keyed by the endpoint path. Read endpoints use GET with
 * JsonResponseParser for a bean class, then unwrap it.data so callers receive the bean itself.
 * Write endpoints use post or upload with ResponseCheckOperator and emit a BaseResponse. The
 * object holds no state, so calls may happen in any order.
 */
package com.zenlemex.chatapp.storyapi

import com.gj.basemodule.network.ApiPaths
import com.gj.basemodule.network.ApiRequestHandler
import com.zenlemex.chatapp.story.model.SearchLoverBean
import com.zenlemex.chatapp.story.model.StoryDetailBean
import com.zenlemex.chatapp.story.model.StoryListBean
import lib.base.core.network.ApiServiceProvider
import app.framework.http.request.BaseRequest
import app.framework.http.response.BaseResponse
import lib.base.core.network.response.JsonResponseParser
import lib.base.core.network.response.ResponseCheckOperator
import lib.base.core.rx.ResponseDataExtractor
import io.reactivex.Observable
import java.io.File

object StoryRepository {
    /**
     * 搜索伴侣(通过ID)
     */
    fun searchLover(id: String): Observable<SearchLoverBean?> {
        // Building inside fromCallable defers URL resolution and request creation until
        // subscription, so each new subscription builds a fresh request object.
        val request = Observable.fromCallable {
            SearchLoverRequest().apply {
                url = ApiPaths.toServerUrl(ApiPaths.LOVE_STORY_SEARCH_LOVER)
                setId(id)
            }
        }
        // The bound reference captures the provider instance returned when searchLover is called,
        // not when the Observable is subscribed.
        return request.flatMap(ApiServiceProvider.getInstance()::get)
            .compose(JsonResponseParser(SearchLoverBean::class.java))
            .compose(ResponseDataExtractor())
            .map { it.data }
            .doOnEach(ApiRequestHandler(ApiPaths.LOVE_STORY_SEARCH_LOVER))
    }

    /**
     * 获取故事详情
     */
    fun getStoryDetail(id: String): Observable<StoryDetailBean?> {
        val request = Observable.fromCallable {
            StoryIdRequest().apply {
                url = ApiPaths.toServerUrl(ApiPaths.LOVE_STORY_DETAIL)
                setId(id)
            }
        }
        // StoryIdRequest is shared with like and delete; only the URL set on it differs between
        // the three calls.
        return request.flatMap(ApiServiceProvider.getInstance()::get)
            .compose(JsonResponseParser(StoryDetailBean::class.java))
            .compose(ResponseDataExtractor())
            .map { it.data }
            .doOnEach(ApiRequestHandler(ApiPaths.LOVE_STORY_DETAIL))
    }

    /**
     * 点赞
     */
    fun likeStory(id: String): Observable<BaseResponse?> {
        val request = Observable.fromCallable {
            StoryIdRequest().apply {
                url = ApiPaths.toServerUrl(ApiPaths.LOVE_STORY_LIKE)
                setId(id)
            }
        }
        // No bean class is parsed here, so after ResponseCheckOperator and ResponseDataExtractor
        // the stream stays typed as BaseResponse.
        return request.flatMap { request -> ApiServiceProvider.getInstance().post(request) }
            .compose(ResponseCheckOperator())
            .compose(ResponseDataExtractor())
            .doOnEach(ApiRequestHandler(ApiPaths.LOVE_STORY_LIKE))
    }

    /**
     * 删除故事
     */
    fun deleteStory(id: String): Observable<BaseResponse?> {
        val request = Observable.fromCallable {
            StoryIdRequest().apply {
                url = ApiPaths.toServerUrl(ApiPaths.LOVE_STORY_DELETE)
                setId(id)
            }
        }
        return request.flatMap { request -> ApiServiceProvider.getInstance().post(request) }
            .compose(ResponseCheckOperator())
            .compose(ResponseDataExtractor())
            .doOnEach(ApiRequestHandler(ApiPaths.LOVE_STORY_DELETE))
    }

    /**
     * 获取故事列表
     */
    fun getStoryList(page: Int): Observable<StoryListBean?> {
        val request = Observable.fromCallable {
            BaseRequest().apply {
                // The page is appended to the path as a query string before toServerUrl, so page 2
                // resolves LOVE_STORY_LIST + "?page=2", while doOnEach still receives the bare
                // path.
                url = ApiPaths.toServerUrl(ApiPaths.LOVE_STORY_LIST + "?page=$page")
            }
        }
        return request.flatMap(ApiServiceProvider.getInstance()::get)
            .compose(JsonResponseParser(StoryListBean::class.java))
            .compose(ResponseDataExtractor())
            .map { it.data }
            .doOnEach(ApiRequestHandler(ApiPaths.LOVE_STORY_LIST))
    }

    /**
     * 保存故事
     */
    fun saveStory(content: String, pic: File, id: String): Observable<BaseResponse?> {
        val request = Observable.fromCallable {
            SaveStoryRequest().apply {
                url = ApiPaths.toServerUrl(ApiPaths.LOVE_STORY_SAVE)
                setContent(content)
                setPic(pic)
                setId(id)
            }
        }
        // upload is called instead of post, and this request is the only one in the object that
        // carries a File, set through setPic.
        return request.flatMap { request -> ApiServiceProvider.getInstance().upload(request) }
            .compose(ResponseCheckOperator())
            .compose(ResponseDataExtractor())
            .doOnEach(ApiRequestHandler(ApiPaths.LOVE_STORY_SAVE))
    }
}
