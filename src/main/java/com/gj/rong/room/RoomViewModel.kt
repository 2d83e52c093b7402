/*
 * Holds the voice room for the room screen. enterRoom joins the room's IM group once, listens for
 * its messages and applies each RoomInfoEvent for this room. applyRoom copies the server's seat
 * list into reused WheatInfoBean objects. It runs for those events and for the answer of every
 * seat call made through request(). It then publishes wheatChange -1, the user's own seat and, the
 * first time only, roomInfo. Incoming group messages are posted to EventBus, and gift messages
 * also go to onNewGiftMessage(). RoomCustomerMessage ones are stored in the room message table and
 * reported to RoomMessageManager, as are messages this model sends.
 */
package com.gj.rong.room

import android.app.Activity
import android.widget.ImageView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.core.util.log.AppLog
import com.calridex.audiochat.onevone.event.RoomStopEvent
import com.gj.basemodule.common.RxBus
import com.gj.basemodule.db.AppDatabase
import com.gj.basemodule.db.model.ChatMessage
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.rx.BaseObserver
import com.gj.rong.R
import com.gj.rong.conversations.MessageConvertUtils
import com.gj.rong.event.RongMessageEvent
import com.gj.rong.model.WheatInfoBean
import com.gj.rong.room.message.RoomCustomExtra
import com.gj.rong.room.message.RoomCustomerMessage
import com.gj.rong.room.message.RoomGiftMicInfo
import com.gj.rong.room.message.SimpleUserInfo
import com.gj.rong.room.model.RoomInfoResponse
import com.gj.rong.room.model.SimpleRoomData
import com.gj.rong.utils.RoomDataUtils
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import org.greenrobot.eventbus.EventBus
import shared.module.bus.event.RoomInfoEvent
import tv.zenlemex.core.util.UIUtils

/**
 * The voice room of the room screen, shared by its fragments: the seats from the server (position
 * 0 the host, 1.. the guests), the user's own seat, the seat calls, and the room's IM messages.
 */
class RoomViewModel : ViewModel() {
    /**
     * Null until enterRoom. Every server call returns at once while it is null, and no message
     * passes the filter.
     */
    private var roomId: String? = null
    /**
     * The host seat object lasts for the life of the model and is always first in wheats.
     */
    private val hostWheat = WheatInfoBean(0)
    private val wheats = arrayListOf(hostWheat)
    /**
     * Holds the same objects as wheats from index 1 on, without the host.
     */
    private val guests = ArrayList<WheatInfoBean>()
    /**
     * Written with value =, which LiveData allows only on the main thread.
     */
    private val wheatChange = MutableLiveData<Int>()
    private val myWheat = MutableLiveData<WheatInfoBean?>()
    /**
     * myWheat holds the same seat object while its status changes in place, so the last published
     * status is kept here for postMine to compare.
     */
    private var myStatus: Int? = null
    /**
     * Ensures the first postMine always publishes, even a null seat.
     */
    private var mineSent = false
    private val roomInfo = MutableLiveData<RoomInfoResponse>()
    private val giftMessages = PublishSubject.create<RoomCustomExtra>()
    private val disposables = CompositeDisposable()

    private val messageListener = object : V2TIMAdvancedMsgListener() {
        override fun onRecvNewMessage(msg: V2TIMMessage) {
            // The IM SDK reports every new message here. Only messages of this room's group go on.
            if (roomId != null && msg.groupID == roomId) onRoomMessage(msg)
        }
    }

    /**
     * Joins the room's IM group and takes the room from the joiner's RoomInfoEvent; the room arrives
     * on getRoomInfo().
     */
    fun enterRoom(roomId: String) {
        // Only the first call takes effect. A later call is ignored, so the group join, the
        // listener and the subscription are never doubled.
        if (this.roomId == null) {
            this.roomId = roomId
            V2TIMManager.getInstance().joinGroup(roomId, "", null)
            V2TIMManager.getMessageManager().addAdvancedMsgListener(messageListener)
            // Events are matched by the roomId entry of their map, so only those for this room are
            // applied.
            disposables.add(RxBus.getInstance().toObservable(RoomInfoEvent::class.java)
                .filter { it.roomInfo["roomId"] == roomId }
                .subscribe { applyRoom(RoomDataUtils.fromMap(it.roomInfo)) })
        }
    }

    fun getRoomInfo(): LiveData<RoomInfoResponse> = roomInfo

    fun getRoomId(): String? = roomId

    /**
     * Example: "1024" gives 1024; an id that is not a number, or no room, gives 0.
     */
    fun getRoomNumber(): Int = roomId?.toIntOrNull() ?: 0

    fun getWheatList(): List<WheatInfoBean> = wheats

    fun getGuestItems(): List<WheatInfoBean> = guests

    fun getHostWheat(): WheatInfoBean = hostWheat

    /** -1 all seats changed, 0 the host, n guest n. */
    fun getWheatChange(): LiveData<Int> = wheatChange

    /** The user's own seat, null while not seated. */
    fun getMyWheat(): LiveData<WheatInfoBean?> = myWheat

    /** Each gift message of the room as it arrives. */
    fun onNewGiftMessage(): Observable<RoomCustomExtra> = giftMessages.hide()

    fun onLocalAudioStarted() {
        AppLog.info(TAG, "local audio started in room $roomId", true)
    }

    fun applyWheat(activity: Activity, position: Int) {
        val id = roomId ?: return
        // The server's answer is the room as it is now, and it is applied like any other.
        request(RoomRepository.instance.enterMicSeat(id, position))
    }

    /** Leaves the user's own seat on the server. */
    fun leaveWheat() {
        val id = roomId ?: return
        // The toast shows only after the answer has been applied.
        request(RoomRepository.instance.leaveMicSeat(id)) {
            UIUtils.showToast(R.string.room_wheat_ui_msg_down_success)
        }
    }

    /** Sends a message to the room's IM group; once sent it is kept like a received one. */
    fun sendMessage(content: RoomCustomerMessage) {
        val id = roomId ?: return
        val message = V2TIMManager.getMessageManager().createCustomMessage(content.encode())
        // With no receiver and the room id as group id, the message goes to the group. On success
        // the created message is stored and reported; on error the SDK's description is shown.
        V2TIMManager.getMessageManager().sendMessage(message, null, id, 0, false, null, object : V2TIMValueCallback<V2TIMMessage> {
            override fun onSuccess(t: V2TIMMessage) = keepMessage(message)

            override fun onError(code: Int, desc: String) = UIUtils.showToast(desc)
        })
    }

    fun kickWheat(wheatInfoBean: WheatInfoBean) {
        val id = roomId ?: return
        request(RoomRepository.instance.kickMicSeat(id, wheatInfoBean.uid))
    }

    /** Switches the user's own mic on the server; the icon follows the answer. */
    fun toggleMic(ivMike: ImageView) {
        val id = roomId ?: return
        val mine = myWheat.value ?: return
        // open is true when the mic is now off. Status 0 or 2 (on) asks for 1 (off), and 1 or 3
        // (off) asks for 0 (on). Example: status 3 gives open true, a request for 0 and the
        // mike-on icon.
        val open = !(mine.status == 0 || mine.status == 2)
        // The icon changes only after the server answers and the room has been applied.
        request(RoomRepository.instance.changeMicStatus(id, if (open) 0 else 1)) {
            ivMike.isSelected = open
            ivMike.setImageResource(if (open) R.drawable.room_voice_icon_mike_on else R.drawable.room_voice_icon_mike_off)
        }
    }

    fun closeRoom() {
        val id = roomId ?: return
        request(RoomRepository.instance.closeVoiceRoom(id)) {
            // RoomStopEvent is posted only after the server's answer has been applied.
            EventBus.getDefault().post(RoomStopEvent())
        }
    }

    fun updateWheatUser(wheatInfoBean: WheatInfoBean, user: SimpleUserInfo) {
        // Only profile fields that are not null overwrite the seat, while the mic status is always
        // taken. Observers hear only this seat's position.
        user.nickname?.let { wheatInfoBean.nickname = it }
        user.headPic?.let { wheatInfoBean.headPic = it }
        user.familyFrame?.let { wheatInfoBean.frame = it }
        wheatInfoBean.status = user.micStatus
        wheatChange.value = wheatInfoBean.position
        if (wheatInfoBean.uid == UserInfoConfig.getInstance().id) postMine(wheatInfoBean)
    }

    /** Seat charm and mic from a gift message. */
    fun updateGiftMic(mic: List<RoomGiftMicInfo>) {
        for (info in mic) {
            // Seats are matched by uid, not position. An entry for someone not seated is skipped.
            val seat = wheats.firstOrNull { it.uid.isNotEmpty() && it.uid == info.uid } ?: continue
            seat.charm = info.charm
            seat.status = info.micStatus
            wheatChange.value = seat.position
            if (seat.uid == UserInfoConfig.getInstance().id) postMine(seat)
        }
    }

    /** The room has been closed: every seat is free. */
    fun onRoomStopped() {
        // The seat objects are emptied in place, so the count and positions stay.
        for (seat in wheats) clear(seat)
        wheatChange.value = -1
        postMine(null)
    }

    /** Leaves the room: its message record is kept, and the room is no longer the current one. */
    fun exitRoom() {
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(messageListener)
        RoomMessageManager.instance.leaveRoom(roomId)
        RoomMessageManager.instance.clearRoomData()
    }

    /**
     * Each subscription is added to disposables, so onCleared cancels pending calls. onDone runs
     * only after an answer reached onNext and was applied.
     */
    private fun request(call: Observable<RoomInfoResponse>, onDone: (() -> Unit)? = null) {
        call.subscribe(object : BaseObserver<RoomInfoResponse>() {
            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
            }

            override fun onNext(value: RoomInfoResponse) {
                applyRoom(value)
                onDone?.invoke()
            }
        })
    }

    private fun applyRoom(response: RoomInfoResponse) {
        val seats = response.micSeats ?: emptyList()
        // The seat objects are rebuilt only when the count changes, and an empty list still keeps
        // the host. Example: 9 server seats give the host plus guests 1..8. A second answer with 9
        // seats reuses them.
        if (wheats.size != maxOf(1, seats.size)) {
            // retainAll keeps the very host object, so the reference from getHostWheat stays
            // current.
            wheats.retainAll(listOf(hostWheat))
            guests.clear()
            for (position in 1 until seats.size) WheatInfoBean(position).also { wheats.add(it); guests.add(it) }
        }
        // Seat n takes server entry n. A missing entry or an empty uid frees the seat.
        for (seat in wheats) {
            val user = seats.getOrNull(seat.position)
            if (user?.uid.isNullOrEmpty()) {
                clear(seat)
                continue
            }
            // Charm comes only from gift messages, so it is reset when a different user takes the
            // seat and kept for the same user.
            if (seat.uid != user!!.uid) seat.charm = 0
            seat.uid = user.uid
            seat.nickname = user.nickname
            seat.headPic = user.headPic
            seat.frame = user.familyFrame
            seat.status = user.micStatus
            seat.role = user.identity
        }
        val me = UserInfoConfig.getInstance().id
        val info = response.roomInfo
        // The room data is replaced only when the room changes. Identity is 1 for the owner and 3
        // for others.
        if (info != null && RoomMessageManager.instance.getRoomData()?.roomId != info.roomId) {
            RoomMessageManager.instance.setRoomData(SimpleRoomData().apply {
                roomId = info.roomId
                isOwner = info.ownerUid == me
                identity = if (isOwner) 1 else 3
            })
        }
        wheatChange.value = -1
        // The own seat is the one holding the user's uid, or null when there is none.
        postMine(wheats.firstOrNull { it.uid.isNotEmpty() && it.uid == me })
        // Only the first response is published here. Later ones reach observers through
        // wheatChange and myWheat.
        if (roomInfo.value == null) roomInfo.value = response
    }

    /** Tells the own-seat observers when the seat or its mic changed. */
    private fun postMine(seat: WheatInfoBean?) {
        // Skips only a repeat of the same seat object with the same status. Example: seat 2 at
        // status 0 and then at status 1 publishes both times; status 1 again is skipped.
        if (mineSent && seat === myWheat.value && seat?.status == myStatus) return
        mineSent = true
        myStatus = seat?.status
        myWheat.value = seat
    }

    private fun clear(seat: WheatInfoBean) {
        seat.uid = ""
        seat.nickname = null
        seat.headPic = null
        seat.frame = null
        seat.status = 0
        seat.role = 0
        seat.charm = 0
        seat.isSpeaking = false
    }

    /** A message in this room: handed to the room's listeners and kept in the local history. */
    private fun onRoomMessage(msg: V2TIMMessage) {
        EventBus.getDefault().post(RongMessageEvent(msg))
        // Only RoomCustomerMessage content is stored. Any other message has already been posted to
        // EventBus at this point.
        val content = MessageConvertUtils.convert2MessageContent(msg) as? RoomCustomerMessage ?: return
        if (content.isGiftMsg()) giftMessages.onNext(content.getExtra())
        keepMessage(msg)
    }

    /** Keeps a room message in the local history and tells the room's listeners. */
    private fun keepMessage(msg: V2TIMMessage) {
        val record = ChatMessage().apply {
            // targetId is this room, which RoomChatActivity matches in onNewMessage.
            targetId = roomId
            // The record's uid is the signed-in user, whoever sent the message.
            uid = UserInfoConfig.getInstance().id
            // The custom element's bytes are stored as UTF-8 text.
            this.content = String(msg.customElem.data, Charsets.UTF_8)
            time = msg.timestamp
            msgId = msg.msgID
        }
        AppDatabase.getAppDataBase().roomMessageDao().insert(record)
        RoomMessageManager.instance.notifyNewMessage(record)
    }

    override fun onCleared() {
        // Cancels pending seat calls and the RoomInfoEvent subscription. The IM listener also
        // comes off here, not only in exitRoom.
        disposables.clear()
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(messageListener)
    }

    companion object {
        private const val TAG = "RoomViewModel"
    }
}
