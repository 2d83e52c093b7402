package com.zenlemex.chatapp.room

import android.app.Activity
import com.gj.basemodule.model.UserInfoConfig
import com.gj.rong.room.RoomChatActivity

/** Opens rooms: startLive opens my own room (my family's, else the one under my id) as its host. */
object RoomRouter {
    fun startLive(activity: Activity?) {
        activity ?: return
        val config = UserInfoConfig.getInstance()
        val roomId = if (config.fid.isNullOrEmpty()) config.id else config.fid
        if (!roomId.isNullOrEmpty()) RoomChatActivity.start(activity, roomId)
    }
}
