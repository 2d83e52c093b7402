/*
 * Runs the chat room screen for the room id given in the intent. Without an id, onCreate finishes
 * at once. Otherwise it gets the shared RoomViewModel, shows the room's already recorded messages,
 * listens to RoomMessageManager for new ones and starts a RoomJoiner. The seat and gift fragments
 * are added when the view model first delivers room info, and each delivery sets the seat-tap
 * listener again. A new room record is looked up by its IM id and appended to messages, the list
 * the adapter reads. onDestroy removes the listener and releases the joiner.
 */
package com.gj.rong.room

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.lormedex.calridex.ui.dialog.DialogHelper
import cn.lormedex.calridex.ui.dialog.OnConfirmDialogListener
import com.gj.basemodule.db.model.ChatMessage
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.prefs.UserPrefs
import com.gj.rong.R
import com.gj.rong.gift.ChatRoomGiftPlayFragment
import com.gj.rong.room.itembinder.RoomMeMsgHolder
import com.gj.rong.room.itembinder.RoomMessageHolderBase
import com.gj.rong.room.message.RedPackageInfo
import com.gj.rong.room.message.RoomCustomerMessage
import com.gj.rong.room.message.RoomMessageInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import im.repository.IMRepository
import tv.zenlemex.core.util.UIUtils

/**
 * The chat room screen: joins the room given in the intent (RoomJoiner), then shows its seat panel
 * and its messages (own rows RoomMeMsgHolder, the others' rows the plain row) and sends texts to
 * it. A tap on a taken seat lets the user leave their own seat and the room's owner kick a guest.
 */
class RoomChatActivity : AppCompatActivity(), RoomMessageManager.OnNewMsgListener {
    /**
     * Set in onCreate once the extra is checked. The listeners that read it are registered only
     * after that.
     */
    private lateinit var roomId: String
    private lateinit var viewModel: RoomViewModel
    private var joiner: RoomJoiner? = null
    /**
     * The adapter's positions index into this list, and show() only ever appends to it.
     */
    private val messages = ArrayList<V2TIMMessage>()

    /**
     * A tap on a red packet opens it on the server: the user is told her share, which is recorded, and a packet
     * opened or found empty turns to its disabled look. A refusal (opened before) is only told.
     */
    private val rowListener: RoomMessageHolderBase.OnMsgListener = object : RoomMessageHolderBase.OnMsgListener {
        // The packet id is sent as text. The same text is the key under which UserPrefs records
        // the packet, and which bindRedPackage reads.
        override fun onRedPackageClick(redPackage: RedPackageInfo) {
            val id = redPackage.id.toString()
            // A share above zero is recorded as opened. Whether there is a share or not, the
            // packet is marked deactivated. Example: coin 5 records and deactivates the packet and
            // shows the share text with 5, while coin 0 only deactivates it and shows the empty
            // text. On error only the message is shown and nothing is recorded.
            IMRepository.getInstance().openRedPackage(id, roomId).subscribe({ share ->
                if (share.coin > 0) UserPrefs.getInstance().openRedPackage(id)
                UserPrefs.getInstance().deactivateRedPackage(id)
                UIUtils.showToast(if (share.coin > 0) getString(R.string.red_package_share, share.coin) else getString(R.string.red_package_empty))
                // Every row is redrawn because the packet's row position is not kept here. Each
                // row reads UserPrefs again in bindRedPackage.
                adapter.notifyDataSetChanged()
            }, { UIUtils.showToast(it.message) })
        }
    }

    private val adapter = object : RecyclerView.Adapter<RoomMessageHolderBase>() {
        override fun getItemCount() = messages.size

        // Returns 1 for the user's own messages and 0 for the others'. This value picks both the
        // layout and the holder below.
        override fun getItemViewType(position: Int) = if (messages[position].isSelf) 1 else 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoomMessageHolderBase {
            val view = LayoutInflater.from(parent.context)
                .inflate(if (viewType == 1) R.layout.item_room_msg_me else R.layout.item_room_msg_other, parent, false)
            // The other-row holder is an anonymous subclass of the abstract base with no
            // user-click listener, so a tap on its head calls nothing. Both kinds of row get
            // rowListener for red packets.
            return if (viewType == 1) RoomMeMsgHolder(view, null, null, rowListener, 0)
            else object : RoomMessageHolderBase(view, null, rowListener, 0) {}
        }

        // The previous message is passed along with each row, and it is null for the first row.
        override fun onBindViewHolder(holder: RoomMessageHolderBase, position: Int) =
            holder.updateMessageStatus(messages[position], messages.getOrNull(position - 1), false, this@RoomChatActivity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_room_chat)
        val id = intent.getStringExtra(EXTRA_ROOM_ID)
        // Without a room id there is nothing to join. The screen closes before roomId is set or
        // any listener is added.
        if (id.isNullOrEmpty()) {
            finish()
            return
        }
        roomId = id
        viewModel = ViewModelProvider(this)[RoomViewModel::class.java]
        viewModel.getRoomInfo().observe(this, Observer {
            // The fragments are added only while the container is empty. A later delivery, or a
            // recreated activity whose fragments were restored, therefore adds no second set.
            // commitNow makes the voice fragment findable on the next line.
            if (supportFragmentManager.findFragmentById(R.id.room_voice_container) == null) {
                supportFragmentManager.beginTransaction()
                    .add(R.id.room_voice_container, RoomVoiceFragment())
                    .add(R.id.room_gift_container, ChatRoomGiftPlayFragment.newInstance())
                    .commitNow()
            }
            val voice = supportFragmentManager.findFragmentById(R.id.room_voice_container) as RoomVoiceFragment
            voice.onRoomVoiceClickListener = RoomVoiceFragment.WheatSelectListener { seat ->
                val me = UserInfoConfig.getInstance().id
                // An empty uid is a free seat. The own-seat test comes first, so an owner tapping
                // their own seat is offered leaving, not kicking.
                if (seat.uid.isNotEmpty() && seat.uid == me) {
                    DialogHelper.showConfirmDialog(this, getString(R.string.room_wheat_leave_tips), null,
                        getString(R.string.common_ok), getString(R.string.common_cancel), true, true,
                        object : OnConfirmDialogListener {
                            override fun onConfirm() = viewModel.leaveWheat()

                            override fun onCancel() {}
                        })
                } else if (RoomMessageManager.instance.isOwnerOfRoom(roomId) && seat.uid.isNotEmpty()) {
                    voice.showKickConfirm(seat.uid, seat.nickname ?: "")
                }
            }
        })
        val list = findViewById<RecyclerView>(R.id.room_msg_list)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        // Records kept before the screen opened are shown first. Later ones arrive through
        // onNewMessage.
        RoomMessageManager.instance.getRoomMessages(roomId)?.let { show(it) }
        RoomMessageManager.instance.addOnNewMsgListener(this)
        findViewById<View>(R.id.room_msg_send).setOnClickListener { sendText() }
        // The joiner's init gets an empty callback. joinRoom enters the IM group through the view
        // model before the room info is fetched.
        joiner = RoomJoiner(viewModel).also {
            it.init(roomId) {}
            it.joinRoom()
        }
    }

    /** The input as a room text; an empty text, or one before the room has loaded, is not sent. */
    private fun sendText() {
        val input = findViewById<EditText>(R.id.room_msg_input)
        val text = input.text.toString()
        val room = RoomMessageManager.instance.getRoomData()
        // Nothing is sent until RoomMessageManager holds room data for this room id. That data is
        // set when the view model applies the room. Example: input "  " is blank and is dropped.
        if (text.isBlank() || room?.roomId != roomId) return
        val info = RoomMessageInfo()
        info.contentType = "TxtMsg"
        info.content = text
        viewModel.sendMessage(RoomCustomerMessage.obtainRoomGameGifMsg(roomId, info, null, room))
        // The input is cleared as soon as the message is handed to the view model, before the IM
        // result. A send error shows as a toast there.
        input.setText("")
    }

    override fun onNewMessage(message: ChatMessage) {
        // show() is posted to the UI thread because it changes the adapter's list. Records of
        // other rooms are skipped.
        if (message.targetId == roomId) runOnUiThread { show(listOf(message)) }
    }

    /** Adds the IM messages of these room records to the list. */
    private fun show(records: List<ChatMessage>) {
        // Records without an IM id are dropped. The IM SDK looks up the remaining ids, and on
        // success the found messages are appended in the order it returns them. On error nothing
        // is added.
        V2TIMManager.getMessageManager().findMessages(records.mapNotNull { it.msgId }, object : V2TIMValueCallback<List<V2TIMMessage>> {
            override fun onSuccess(t: List<V2TIMMessage>) {
                if (t.isEmpty()) return
                messages.addAll(t)
                // Example: with 10 rows and 2 messages found, rows 10 and 11 are inserted and the
                // list scrolls to 11.
                adapter.notifyItemRangeInserted(messages.size - t.size, t.size)
                findViewById<RecyclerView>(R.id.room_msg_list).scrollToPosition(messages.size - 1)
            }

            override fun onError(code: Int, desc: String) {}
        })
    }

    override fun onDestroy() {
        // The listener is removed first, so no record reaches the list after the screen is gone.
        RoomMessageManager.instance.removeOnNewMsgListener(this)
        joiner?.release()
        super.onDestroy()
    }

    companion object {
        const val EXTRA_ROOM_ID = "roomId"

        fun start(context: Context, roomId: String) {
            val intent = Intent(context, RoomChatActivity::class.java).putExtra(EXTRA_ROOM_ID, roomId)
            // Starting an activity from a context that is not an activity needs the new-task flag.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        @JvmStatic
        fun startRoomChat(activity: FragmentActivity, roomId: String) = start(activity, roomId)
    }
}

/**
 * The room screen's join: the room's IM group through the view model, then BaseRoomJoiner's room
 * info (retried, RoomInfoEvent once), which the view model takes.
 */
class RoomJoiner(private val viewModel: RoomViewModel) : BaseRoomJoiner() {
    /**
     * The view model is entered, and so subscribed to RoomInfoEvent, before the base class fetches
     * the room and posts that event.
     */
    override fun joinRoom() {
        // roomId comes from init. While it is null the view model is not entered, but the base
        // join still runs.
        roomId?.let { viewModel.enterRoom(it) }
        super.joinRoom()
    }

    override fun release() = dispose()
}
