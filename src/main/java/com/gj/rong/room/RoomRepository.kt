/*
 * Builds the voice room's server calls. Each seat method fills a RoomRequest with the room id and
 * at most one extra field, then hands it to room(). room() sends it as POST or GET, parses the
 * JSON into a RoomInfoResponse and emits the room data. The request is built inside fromCallable,
 * so nothing is sent until subscription, and each subscription sends a new request. upgradeTim
 * follows the same path with a plain BaseRequest and only checks the response.
 */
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

/** The voice room's server calls; each seat call answers with the room as it is now. */
class RoomRepository private constructor() {

    /** rid and what a call sets; unset (null) fields are not sent. */
    class RoomRequest(path: String, @JvmField val rid: String) : BaseRequest() {
        @JvmField var pos: Int? = null
        @JvmField var uid: String? = null
        @JvmField var status: Int? = null

        init {
            // The path becomes the full server URL when the request is constructed.
            url = ApiPaths.toServerUrl(path)
        }
    }

    /**
     * post is true for the seat changes and false for the room read. setup runs on the new request
     * to set its one field. Each call's events are tagged with its path.
     */
    private fun room(path: String, roomId: String, post: Boolean, setup: RoomRequest.() -> Unit = {}): Observable<RoomInfoResponse> =
        Observable.fromCallable { RoomRequest(path, roomId).apply(setup) }
            .flatMap { if (post) ApiServiceProvider.getInstance().post(it) else ApiServiceProvider.getInstance().get(it) }
            .compose(JsonResponseParser(RoomInfoResponse::class.java))
            .map { it.data }
            .compose(ResponseDataExtractor())
            .doOnEach(RequestTag(path))

    fun getRoomInfo(roomId: String): Observable<RoomInfoResponse> = room(ApiPaths.CHAT_ROOM_INFO, roomId, false)

    fun enterMicSeat(roomId: String, position: Int) = room(ApiPaths.ENTER_MIC_SEAT, roomId, true) { pos = position }

    fun leaveMicSeat(roomId: String) = room(ApiPaths.LEAVE_MIC_SEAT, roomId, true)

    fun kickMicSeat(roomId: String, userId: String) = room(ApiPaths.KICK_MIC_SEAT, roomId, true) { uid = userId }

    /** micStatus: 0 on, 1 off. */
    fun changeMicStatus(roomId: String, micStatus: Int) = room(ApiPaths.CHANGE_MIC_STATUS, roomId, true) { status = micStatus }

    fun closeVoiceRoom(roomId: String) = room(ApiPaths.CLOSE_VOICE_ROOM, roomId, true)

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
