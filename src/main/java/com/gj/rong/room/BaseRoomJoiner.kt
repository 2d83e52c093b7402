/*
 * Joins a room by loading its info and announcing it once to the rest of the app. `init` stores
 * the room id, and it must run before `joinRoom`, which does nothing while the id is null. Each
 * `joinRoom` call asks `RoomRepository` for the room info with retries and adds its subscription
 * to a shared `CompositeDisposable`, so `dispose()` cancels any pending request. The first usable
 * response is turned into a map and posted as a `RoomInfoEvent` on `RxBus`. Subclasses must call
 * the super versions of `init` and `joinRoom`.
 */
package com.gj.rong.room

import android.text.TextUtils
import androidx.annotation.CallSuper
import com.gj.basemodule.common.RxBus
import com.gj.basemodule.rx.BaseObserver
import com.gj.rong.room.model.RoomInfoResponse
import com.gj.rong.utils.RoomDataUtils
import io.reactivex.functions.Consumer
import shared.module.bus.event.RoomInfoEvent

abstract class BaseRoomJoiner{

    /**
     * Holds the subscription from every `joinRoom` call; `dispose()` clears it, which cancels
     * pending requests but leaves the container usable for later joins.
     */
    protected val disposable = io.reactivex.disposables.CompositeDisposable()

    protected var joinSuccess = false
    private var joinCount = 0
    /**
     * Set once the `RoomInfoEvent` is sent and never reset, so later joins on the same instance do
     * not post the event again.
     */
    private var isSend=false

    protected var roomId: String? = null

    @CallSuper
    open fun init(roomId: String, callback: () -> Unit) {
        this.roomId = roomId
    }

    @CallSuper
    open fun joinRoom() {

        roomId?.let {
            joinCount += 1
            joinSuccess = false
            // `retry(5L)` resubscribes up to five more times on error, so one join can make up to
            // six requests before the error reaches the observer.
            RoomRepository.instance.getRoomInfo(it)
                .retry(5L)
                .doOnSubscribe(object : Consumer<io.reactivex.disposables.Disposable> {
                    override fun accept(d: io.reactivex.disposables.Disposable) {
                        disposable.add(d)
                    }
                })
                .subscribe(object :
                    BaseObserver<RoomInfoResponse>() {
                    override fun onNext(value: RoomInfoResponse) {
                        // Marked true for any response, even one that fails the checks below and
                        // sends no event.
                        joinSuccess = true
                        if (!isSend) {
                            val roomInfo = value.roomInfo
                            if (roomInfo != null && !TextUtils.isEmpty(roomInfo.roomId)) {
                                val map: Map<String, String>? =
                                    RoomDataUtils.toMap(value)
                                // When the map is null, `isSend` stays false, so the next
                                // successful response tries to send again.
                                if (map != null) {
                                    RxBus.getInstance().send(RoomInfoEvent(map))
                                    isSend = true
                                }
                            }
                        }
                    }
                })
        }
    }

    abstract fun release()

    fun dispose(){
        disposable.clear()
    }
}
