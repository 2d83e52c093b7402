package com.gj.rong.room

import app.framework.http.request.BaseRequest
import app.framework.http.response.BaseResponse
import com.gj.basemodule.network.ApiPaths
import com.gj.basemodule.network.RequestTag
import com.gj.rong.room.model.RoomInfoResponse
import io.reactivex.Observable
import lib.base.core.network.ApiServiceProvider
import lib.base.core.network.response.JsonResponseParser
import lib.base.core.network.response.ResponseCheckOperator
import lib.base.core.rx.ResponseDataExtractor

class RoomRepository private constructor() {

    fun getRoomInfo(roomId: String): Observable<RoomInfoResponse> =
        Observable.fromCallable { BaseRequest().apply { url = ApiPaths.toServerUrl(ApiPaths.CHAT_ROOM_INFO + "?rid=" + roomId) } }
            .flatMap { ApiServiceProvider.getInstance().get(it) }
            .compose(JsonResponseParser(RoomInfoResponse::class.java))
            .compose(ResponseDataExtractor())
            .map { it.data }
            .doOnEach(RequestTag(ApiPaths.CHAT_ROOM_INFO))

    /** Moves the signed-in user's family group onto the current IM. */
    fun upgradeTim(): Observable<BaseResponse> =
        Observable.fromCallable { BaseRequest().apply { url = ApiPaths.toServerUrl(ApiPaths.FAMILY_UPGRADE) } }
            .flatMap { ApiServiceProvider.getInstance().post(it) }
            .compose(ResponseCheckOperator())
            .compose(ResponseDataExtractor())
            .doOnEach(RequestTag(ApiPaths.FAMILY_UPGRADE))

    companion object {
        @JvmStatic
        val instance = RoomRepository()
    }
}
