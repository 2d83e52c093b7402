package com.gj.rong.room

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.gj.basemodule.model.UserInfoConfig
import com.gj.rong.R
import com.gj.rong.gift.ChatRoomGiftPlayFragment

/**
 * The chat room screen: loads the room given in the intent and then shows its seat panel. A tap
 * on a taken seat lets the room's owner kick its guest.
 */
class RoomChatActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_room_chat)
        val roomId = intent.getStringExtra(EXTRA_ROOM_ID)
        if (roomId.isNullOrEmpty()) {
            finish()
            return
        }
        val viewModel = ViewModelProvider(this)[RoomViewModel::class.java]
        viewModel.enterRoom(roomId).observe(this, Observer {
            if (supportFragmentManager.findFragmentById(R.id.room_voice_container) == null) {
                supportFragmentManager.beginTransaction()
                    .add(R.id.room_voice_container, RoomVoiceFragment())
                    .add(R.id.room_gift_container, ChatRoomGiftPlayFragment.newInstance())
                    .commitNow()
            }
            val voice = supportFragmentManager.findFragmentById(R.id.room_voice_container) as RoomVoiceFragment
            voice.onRoomVoiceClickListener = RoomVoiceFragment.WheatSelectListener { seat ->
                val me = UserInfoConfig.getInstance().id
                if (RoomMessageManager.instance.isOwnerOfRoom(roomId) && seat.uid.isNotEmpty() && seat.uid != me) {
                    voice.showKickConfirm(seat.uid, seat.nickname ?: "")
                }
            }
        })
    }

    companion object {
        const val EXTRA_ROOM_ID = "roomId"

        fun start(context: Context, roomId: String) {
            val intent = Intent(context, RoomChatActivity::class.java).putExtra(EXTRA_ROOM_ID, roomId)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        @JvmStatic
        fun startRoomChat(activity: FragmentActivity, roomId: String) = start(activity, roomId)
    }
}
