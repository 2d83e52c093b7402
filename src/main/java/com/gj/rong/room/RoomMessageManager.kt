/*
 * Keeps the state of the current room for the whole process and answers permission questions about
 * it. `setRoomData` copies identity, VIP level, `mbId`, family frame and family medal from the
 * room data, and the setters below can change these values one at a time. Room messages are read
 * from and marked in the local database through `roomMessageDao`, keyed by target id and the
 * current user's id. Registered listeners get each new message passed to `notifyNewMessage`.
 * `getRoomIdentity` and `isLargeRoom` dereference `roomData` with `!!`, so `setRoomData` must come
 * first. `clearRoomData` resets only `roomData`.
 */
package com.gj.rong.room

import com.gj.basemodule.db.AppDatabase
import com.gj.basemodule.db.model.ChatMessage
import com.gj.basemodule.model.UserInfoConfig
import com.gj.rong.room.model.SimpleRoomData
import app.core.util.log.AppLog
import org.greenrobot.eventbus.EventBus
import shared.module.bus.event.RoomLeaveEvent

/**
 * The type Room message manager.
 */
class RoomMessageManager private constructor() {

    private var roomData: SimpleRoomData? = null
    /**
     * Defaults to 3 until `setRoomData` or `setIdentity` changes it; `getRoomIdentity` returns it
     * only when the user passes `isFid` for the room.
     */
    private var identity = 3
    private var vipLevel = 0
    private var mbId = 0
    private var myFamilyFrame: String? = null
    private var myFamilyMedal: String? = null

    /**
     * Created on the first add. As a plain list it keeps duplicates, so a listener added twice is
     * notified twice.
     */
    private var onNewMsgListeners: MutableList<OnNewMsgListener>? = null


    /**
     * A Kotlin object is initialised on first access, so the single instance is built the first
     * time `instance` is read.
     */
    private object SingletonHolder {
        val holder = RoomMessageManager()
    }

    companion object {
        /**
         * The shared instance.
         */
        @JvmStatic
        val instance = SingletonHolder.holder

        const val TAG = "RoomMsgManager"
    }

    /**
     * The interface On new msg listener.
     */
    interface OnNewMsgListener {
        /**
         * On new message.
         *
         * @param message the message
         */
        fun onNewMessage(message: ChatMessage)
    }

    /**
     * Add on new msg listener.
     *
     * @param listener the listener
     */
    fun addOnNewMsgListener(listener: OnNewMsgListener) {
        AppLog.log(TAG, "addOnNewMsgListener $listener")
        if (onNewMsgListeners==null) {
            onNewMsgListeners = ArrayList()
        }
        onNewMsgListeners!!.add(listener)
    }


    /**
     * Update local record.
     *
     * @param targetId the target id
     * @param userId   the user id
     */
    fun updateLocalRecord(targetId: String?, userId: String?) {
        // Both ids must be non-empty; otherwise nothing is updated and no error is raised.
        if (!targetId.isNullOrEmpty()) {
            if (!userId.isNullOrEmpty()) {
                val db = AppDatabase.getAppDataBase()
                db.roomMessageDao().updateRecord(targetId, userId)
            }
        }
    }

    /**
     * Gets messages.
     *
     * @param targetId the target id
     * @return the messages
     */
    fun getRoomMessages(targetId: String?): List<ChatMessage>? {
        if (targetId != null) {
            val db =
                AppDatabase.getAppDataBase()
            val list: MutableList<ChatMessage>? =
                db.roomMessageDao().getMessages(targetId, UserInfoConfig.getInstance().id)
            if (list != null && !list.isEmpty()) {
                // Reverses the DAO's list in place, flipping its order; for example, [m3, m2, m1]
                // becomes [m1, m2, m3].
                list.reverse()
            }
            return list
        }
        return null
    }

    /**
     * Gets my family frame.
     *
     * @return the my family frame
     */
    fun getMyFamilyFrame(): String? {
        return myFamilyFrame
    }

    /**
     * Gets my family medal.
     *
     * @return the my family medal
     */
    fun getMyFamilyMedal(): String? {
        return myFamilyMedal
    }

    /**
     * get room identity.
     *
     * @return the identity
     */
    fun getRoomIdentity(): Int {
        // Returns 6 when `isFid` is false, and throws if no room data has been set.
        return if (UserInfoConfig.getInstance().isFid(roomData!!.roomId)) identity else 6
    }

    fun getMbId(): Int {
        return mbId
    }

    fun getRoomData(): SimpleRoomData? {
        return roomData
    }

    fun getVipLevel(): Int {
        return vipLevel
    }

    /**
     * 是否为管理员.
     *
     * @param targetId
     * @return true : 是管理员.
     */
    fun isRoomAdmin(targetId: String?): Boolean {
        if (roomData == null) {
            return false
        }
        // Answers only for the room currently stored; any other target id gives false.
        if (roomData!!.roomId != targetId) {
            return false
        }
        try {
            if (roomData != null) {
                // The owner counts as an admin. Any exception thrown during the check is printed
                // and gives false.
                return if (roomData!!.isOwner || roomData!!.admin_uids.contains(
                        UserInfoConfig.getInstance().id
                    )
                ) {
                    true
                } else false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    fun hasMessagesInGroup(targetId: String?): Boolean {
        if (targetId.isNullOrEmpty()) {
            return false
        }
        val currentTime = System.currentTimeMillis()
        //获取本地历史记录
        val db = AppDatabase.getAppDataBase()
        val historyMessages =
            db.roomMessageDao().getMessages(targetId, UserInfoConfig.getInstance().id)
        // Measures only the database query, for the log line below.
        val cost = System.currentTimeMillis() - currentTime
        AppLog.log(TAG, "find time is " + cost + "ms")
        return if (historyMessages == null) {
            false
        } else !historyMessages.isEmpty()
    }

    /**
     * 是否为本房间的族长.
     *
     * @param targetId - 当前判断的房间.
     * @return true : 是族长.
     */
    fun isOwnerOfRoom(targetId: String?): Boolean {
        if (roomData == null) {
            return false
        }
        return if (roomData!!.roomId != targetId) {
            false
        } else roomData!!.isOwner
    }

    fun isLargeRoom(): Boolean {
        // A non-numeric id makes `toLong` throw, and missing room data makes the `!!` throw. For
        // example, "10000" gives true and "9999" gives false.
        val roomId = roomData?.roomId?.toLong()
        return roomId!! >= 10000
    }

    fun isSigned(): Boolean {
        return if (roomData != null) roomData!!.isSign else false
    }

    fun clearRoomData() {
        roomData = null
    }

    fun leaveRoom(targetId: String?) {
        if (targetId != null) {
            // The leave event is posted before the records are updated, and it is posted for any
            // non-null target id.
            EventBus.getDefault().post(RoomLeaveEvent())
            val db = AppDatabase.getAppDataBase()
            db.roomMessageDao().updateRecord(targetId, UserInfoConfig.getInstance().id)
        }
    }

    fun removeOnNewMsgListener(listener: OnNewMsgListener) {
        AppLog.log(TAG, "removeNewMsgListener $listener")
        onNewMsgListeners?.remove(listener)
    }

    /** Tells the listeners of a room message that has just arrived. */
    fun notifyNewMessage(message: ChatMessage) {
        // Iterates over a copy, so a listener can add or remove listeners during the callback
        // without a `ConcurrentModificationException`.
        onNewMsgListeners?.toList()?.forEach { it.onNewMessage(message) }
    }

    fun setRoomData(data: SimpleRoomData) {
        // Overwrites every cached field, dropping any values set earlier through the setters.
        roomData = data
        identity = data.identity
        vipLevel = data.vipLevel
        mbId = data.mbId
        myFamilyFrame = data.myFamilyFrame
        myFamilyMedal = data.myFamilyMedal
    }

    fun setIdentity(identity: Int) {
        this.identity = identity
    }

    fun setMbId(mbId: Int) {
        this.mbId = mbId
    }

    fun setVipLevel(vipLevel: Int) {
        this.vipLevel = vipLevel
    }

}
