/*
 * Runs a voice room screen: a host header plus a four-column grid of guest seats, both fed from a
 * RoomViewModel scoped to the activity, with controls for speaker, mic, folding, closing the room
 * and kicking. initWidgets must run before initData, because initWidgets creates guestAdapter and
 * initData fills it and observes seat changes. initData also joins the TrtcVoiceRoom audio session
 * and syncs the mic icon with the user's own seat. EventBus handlers on the main thread react to
 * room stop, IM gift messages, speaking state and app background or foreground changes. The
 * selected state of ivMike holds whether local audio should be sent.
 */
package com.gj.rong.room

import android.Manifest
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.lormedex.calridex.ui.dialog.DialogHelper
import cn.lormedex.calridex.ui.dialog.OnConfirmDialogListener
import com.common.log.LogUtil
import com.calridex.audiochat.onevone.event.RoomStopEvent
import com.calridex.audiochat.onevone.event.SpeakingStateEvent
import com.calridex.audiochat.onevone.viewmodel.TrtcVoiceRoom
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.config.RoomFoldConfig
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.model.OnAppBackgroundEvent
import com.gj.basemodule.model.OnAppFrontEventAtOnce
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.ui.dialog.NoticeDialog
import com.gj.basemodule.ui.widget.CornerImageView
import com.gj.basemodule.utils.MicStateUtils
import com.gj.rong.R
import com.gj.rong.conversations.MessageConvertUtils
import com.gj.rong.event.RefreshWheatEvent
import com.gj.rong.event.RongMessageEvent
import com.gj.rong.itembinder.RoomVoiceGuestItemBinder
import com.gj.rong.model.WheatInfoBean
import com.gj.rong.room.message.RoomCustomerMessage
import com.gj.rong.room.message.SimpleUserInfo
import com.zenlemex.login.model.MFConfig
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.yanzhenjie.permission.AndPermission
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.util.UIUtils

class RoomVoiceFragment : BaseKotlinFragment() {

    /**
     * Obtained through ViewModelProvider(requireActivity()), so every caller in the same activity
     * that asks for RoomViewModel gets this same instance.
     */
    private lateinit var viewModel: RoomViewModel

    /**
     * Assigned in initWidgets and used by initData and updateGuestItem; touching it before
     * initWidgets runs throws the lateinit exception.
     */
    private lateinit var guestAdapter: MultiTypeAdapter

    /**
     * Receives taps on occupied guest seats and kick_iv taps with the host seat; while it is null
     * those taps do nothing.
     */
    var onRoomVoiceClickListener: WheatSelectListener? = null
    fun interface WheatSelectListener {
        fun onWheatSelected(wheatInfoBean: WheatInfoBean)
    }

    var announcement: String = ""
    /**
     * Lets the background and foreground handlers act once per transition, so repeated events of
     * the same kind do not toggle local audio again.
     */
    var isAppInFront = true
    /**
     * Built on first use, which is the first time the host is drawn as speaking.
     */
    val parser: SVGAParser by lazy {
        SVGAParser(mActivity)
    }

    override fun getLayoutId(): Int = R.layout.room_voice_fragment

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        viewModel = ViewModelProvider(requireActivity())[RoomViewModel::class.java]
        guestAdapter.setItems(viewModel.getGuestItems())

        // The emitted value is a seat index that updateGuestItem interprets: -1 refreshes
        // everything, 0 refreshes only the header, and any other value refreshes one grid cell.
        viewModel.getWheatChange().observe(this, Observer {
            updateGuestItem(it)
        })
        // A null seat means the user holds no seat, so the mic button is hidden and the engine is
        // switched out of the speaking role.
        viewModel.getMyWheat().observe(this, Observer {
            if (it == null) {
                requireView().findViewById<ImageView>(R.id.ivMike).visibility = View.GONE
                TrtcVoiceRoom.instance.switchRole(false)
            } else {
                // Status 0 or 2 means the mic is on and 1 or 3 means it is off. Any other status
                // leaves ivMike's selection as it was, and switchRole gets that old value.
                if (it.status == 0 || it.status == 2) {
                    requireView().findViewById<ImageView>(R.id.ivMike).isSelected = true
                    requireView().findViewById<ImageView>(R.id.ivMike)
                        .setImageResource(R.drawable.room_voice_icon_mike_on)
                } else if (it.status == 1 || it.status == 3) {
                    requireView().findViewById<ImageView>(R.id.ivMike).isSelected = false
                    requireView().findViewById<ImageView>(R.id.ivMike)
                        .setImageResource(R.drawable.room_voice_icon_mike_off)
                }
                // The second argument is the mic state just written to ivMike, so the engine's
                // role matches the icon.
                TrtcVoiceRoom.instance.switchRole(true, requireView().findViewById<ImageView>(R.id.ivMike).isSelected)
                requireView().findViewById<ImageView>(R.id.ivMike).visibility = View.VISIBLE
            }
        })
        // Forces one full refresh right after setItems, before any change is emitted.
        updateGuestItem(-1)

        // Without a room id no audio session is joined, and the mic syncing below is skipped.
        val roomId = viewModel.getRoomId()
        if (roomId != null) {
            // Snapshot taken once at join time; later seat changes reach the engine through the
            // getMyWheat observer instead.
            val isOnWheat = viewModel.getMyWheat().value != null
            // The fourth argument joins room id, room number and user id with underscores; for
            // room id 88, number 1001 and user 5 it is "88_1001_5".
            TrtcVoiceRoom.instance.joinRoom(
                UserInfoConfig.getInstance().id, MFConfig.getInstance().uSigRoom,
                roomId,
                "${viewModel.getRoomId()}_${viewModel.getRoomNumber()}_${UserInfoConfig.getInstance().id}",
                isOnWheat,
                object : TrtcVoiceRoom.RoomVoiceListener {
                    // Forwards the engine's local-audio-started callback to the view model.
                    override fun onLocalAudioStarted() {
                        viewModel.onLocalAudioStarted()
                    }
                }
            )
            // 根据保存在ViewModel的数据同步UI
            if (isOnWheat) {
                val isMicOpen = viewModel.getMyWheat().value!!.status == 0 || viewModel.getMyWheat().value!!.status == 2
                requireView().findViewById<ImageView>(R.id.ivMike).isSelected = isMicOpen
                requireView().findViewById<ImageView>(R.id.ivMike)
                    .setImageResource(if (requireView().findViewById<ImageView>(R.id.ivMike).isSelected) R.drawable.room_voice_icon_mike_on else R.drawable.room_voice_icon_mike_off)

                // Turns local capture on only when the seat status put the mic icon in its on
                // state.
                TrtcVoiceRoom.instance.enableLocalAudio(requireView().findViewById<ImageView>(R.id.ivMike).isSelected)

                // 如果当前未录音权限
                AndPermission.with(this).runtime().permission(Manifest.permission.RECORD_AUDIO)
                    .rationale { _, _, _ ->
                        showMicPermissionMessage(UIUtils.getString(R.string.call_no_mic_permission))
                    }
                    .onGranted { }
                    .onDenied {
                        showMicPermissionMessage(UIUtils.getString(R.string.call_no_mic_camera_permission))
                    }
                    .start()
            }
        }
    }

    /**
     * Maps a seat index onto the views: 0 is the host header, and index n above 0 is adapter row n
     * - 1. For example, index 3 calls notifyItemChanged(2), and -1 refreshes both the header and
     * the whole list.
     */
    private fun updateGuestItem(index: Int) {
        when (index) {
            -1 -> {
                refreshHeader()
                guestAdapter.notifyDataSetChanged()
            }
            0 -> {
                refreshHeader()
            }
            else -> {
                // 0 为头部，列表位置需减 1
                guestAdapter.notifyItemChanged(index - 1)
            }
        }
    }

    override fun initWidgets() {
        super.initWidgets()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // Guest seats are laid out four per row.
        requireView().findViewById<RecyclerView>(R.id.rvGuest)
            .layoutManager = GridLayoutManager(context, 4)

        guestAdapter = MultiTypeAdapter()
        // Every guest cell tap goes through onWheatClicked, the same path the host avatar uses.
        guestAdapter.register(WheatInfoBean::class.java, RoomVoiceGuestItemBinder {
            onWheatClicked(it)
        })
        requireView().findViewById<RecyclerView>(R.id.rvGuest).adapter = guestAdapter
        // The close button is hidden when the room identity is 3 or 6 and shown for every other
        // value.
        requireView().findViewById<ImageView>(R.id.ivClose).visibility =
            if (RoomMessageManager.instance.getRoomIdentity() == 3
                || RoomMessageManager.instance.getRoomIdentity() == 6) {
                View.GONE
            } else {
                View.VISIBLE
            }
        // The speaker starts selected, which toggleVoice reads as remote audio being heard.
        requireView().findViewById<ImageView>(R.id.ivVoice).isSelected = true
        // The initial mic icon comes from the stored mic state; the getMyWheat observer in
        // initData may replace it later.
        requireView().findViewById<ImageView>(R.id.ivMike).isSelected = MicStateUtils.isMicOpen()
        requireView().findViewById<ImageView>(R.id.ivMike)
            .setImageResource(if (requireView().findViewById<ImageView>(R.id.ivMike).isSelected) R.drawable.room_voice_icon_mike_on else R.drawable.room_voice_icon_mike_off)
    }

    override fun setEventsListeners() {
        super.setEventsListeners()
        requireView().findViewById<LinearLayout>(R.id.operating_ll).setOnClickListener {
            // Every button here shares this debounce, so a second tap in quick succession is
            // dropped.
            if (UIUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            toggleOperating(200L)
        }

        requireView().findViewById<ImageView>(R.id.ivVoice).setOnClickListener {
            if (UIUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            toggleVoice()
        }

        requireView().findViewById<ImageView>(R.id.ivMike).setOnClickListener {
            if (UIUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            // The mic is only toggled after RECORD_AUDIO is granted; without it, the settings
            // prompt is shown.
            requestRecordPermission()
        }

        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            if (UIUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            val msg = UIUtils.getString(R.string.room_voice_kiss_down_title)
            val ok = UIUtils.getString(R.string.common_ok)
            val cancel = UIUtils.getString(R.string.common_cancel)
            // Only a confirmation closes the room through the view model; cancelling leaves
            // everything as it was.
            DialogHelper.showConfirmDialog(mActivity, msg, null, ok, cancel,
                true, true, object : OnConfirmDialogListener {
                    override fun onConfirm() {
                        viewModel.closeRoom()
                    }
                    override fun onCancel() {}
                })
        }

        requireView().findViewById<ImageView>(R.id.kick_iv).setOnClickListener {
            if (UIUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            // Passes the host seat to the listener, with the same callback used for occupied guest
            // seats.
            onRoomVoiceClickListener?.onWheatSelected(viewModel.getHostWheat())
        }

        requireView().findViewById<CornerImageView>(R.id.ivAvatar).setOnClickListener {
            // When the host seat has no uid, this tap starts the seat application flow in
            // onWheatClicked.
            onWheatClicked(viewModel.getHostWheat())
        }
    }

    /**
     * An empty seat (null or empty uid) asks for RECORD_AUDIO and, once it is granted, marks the
     * mic on and applies for that seat's position. An occupied seat is handed to
     * onRoomVoiceClickListener. Either way, a fast repeat tap is ignored.
     */
    fun onWheatClicked(wheatInfoBean: WheatInfoBean) {
        if (UIUtils.isFastDoubleClick()) {
            return
        }
        if (wheatInfoBean.uid.isNullOrEmpty()) {
            // 普通申请上麦
            AndPermission.with(this).runtime().permission(Manifest.permission.RECORD_AUDIO)
                .rationale { _, _, _ ->
                    showMicPermissionMessage(UIUtils.getString(R.string.call_no_mic_permission))
                }
                .onGranted {
                    requireView().findViewById<ImageView>(R.id.ivMike).isSelected = true
                    requireView().findViewById<ImageView>(R.id.ivMike)
                        .setImageResource(R.drawable.room_voice_icon_mike_on)
                    // If the fragment is no longer attached to an activity when permission
                    // returns, no application is sent.
                    activity?.let {
                        viewModel.applyWheat(it, wheatInfoBean.position)
                    }
                }
                .onDenied {
                    showMicPermissionMessage(UIUtils.getString(R.string.call_no_mic_camera_permission))
                }
                .start()
        } else {
            onRoomVoiceClickListener?.onWheatSelected(wheatInfoBean)
        }
    }

    /**
     * The selected state of ivOperating means folded. Folding hides the header and guest grid,
     * turns the bar white and stores the room number. Unfolding stores 0, so onResume can restore
     * the folded state for the same room.
     */
    private fun toggleOperating(showTime: Long) {
        requireView().findViewById<ImageView>(R.id.ivOperating).isSelected =
            !requireView().findViewById<ImageView>(R.id.ivOperating).isSelected
        val isSelected = requireView().findViewById<ImageView>(R.id.ivOperating).isSelected
        // For example, folding room number 1001 saves 1001, and unfolding it afterwards saves 0.
        val foldedRoom = if (isSelected) viewModel.getRoomNumber() else 0
        RoomFoldConfig.saveFoldedRoom(foldedRoom)
        requireView().findViewById<LinearLayout>(R.id.operating_ll)
            .setBackgroundColor(if (requireView().findViewById<ImageView>(R.id.ivOperating).isSelected) Color.WHITE else Color.TRANSPARENT)
        requireView().findViewById<TextView>(R.id.room_id_tv)
            .setText(if (requireView().findViewById<ImageView>(R.id.ivOperating).isSelected) R.string.room_id else R.string.room_online_count)
        requireView().findViewById<ConstraintLayout>(R.id.rlHead).visibility =
            if (requireView().findViewById<ImageView>(R.id.ivOperating).isSelected) View.GONE else View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.rvGuest).visibility =
            if (requireView().findViewById<ImageView>(R.id.ivOperating).isSelected) View.GONE else View.VISIBLE
    }

    /**
     * Flips the speaker, updates its icon, shows a toast and mutes remote audio whenever the
     * speaker is now unselected.
     */
    private fun toggleVoice() {
        requireView().findViewById<ImageView>(R.id.ivVoice).isSelected =
                !requireView().findViewById<ImageView>(R.id.ivVoice).isSelected

        if (requireView().findViewById<ImageView>(R.id.ivVoice).isSelected) {
            requireView().findViewById<ImageView>(R.id.ivVoice)
                .setImageResource(R.drawable.room_voice_icon_speaker_on)
            UIUtils.showToast(R.string.room_voice_speaker_on)
        } else {
            requireView().findViewById<ImageView>(R.id.ivVoice)
                .setImageResource(R.drawable.room_voice_icon_speaker_off)
            UIUtils.showToast(R.string.room_voice_speaker_off)
        }
        TrtcVoiceRoom.instance.muteRemoteAudio(!requireView().findViewById<ImageView>(R.id.ivVoice).isSelected)
    }

    /**
     * After permission is granted, the ivMike view itself is passed to viewModel.toggleMic, which
     * receives the view rather than a boolean.
     */
    fun requestRecordPermission() {
        AndPermission.with(this).runtime().permission(Manifest.permission.RECORD_AUDIO)
            .rationale { _, _, _ ->
                showMicPermissionMessage(UIUtils.getString(R.string.call_no_mic_permission))
            }
            .onGranted {
                viewModel.toggleMic(requireView().findViewById(R.id.ivMike))
            }
            .onDenied {
                showMicPermissionMessage(UIUtils.getString(R.string.call_no_mic_camera_permission))
            }
            .start()
    }

    /**
     * The positive button opens this app's system settings through AndPermission, using request
     * code 0; the negative button only closes the dialog.
     */
    private fun showMicPermissionMessage(message: String) {
        NoticeDialog.ConfirmDialogBuilder(mActivity)
            .setMessage(message)
            .setMessageGravity(Gravity.LEFT)
            .setPositiveText(R.string.common_permission_open_setting)
            .setPositiveClickListener {
                // 跳转到设置界面
                AndPermission.with(mActivity).runtime().setting().start(0)
            }
            .setNegativeClickListener { }
            .create()
            .show()
    }

    /**
     * 踢下麦确认
     */
    fun showKickConfirm(uid: String, name: String) {
        // The span starts where "%s" sits in the raw template. For a template "Kick %s off?" and
        // name "Ann", index is 5 and characters 5 to 8 are colored.
        val contentSpannable = SpannableString(UIUtils.getFormatString(R.string.voice_wheat_kick_tips, name))
        val contentTipString = UIUtils.getString(R.string.voice_wheat_kick_tips)
        val index = contentTipString.indexOf("%s")
        contentSpannable.setSpan(ForegroundColorSpan(UIUtils.getColor(R.color.colorE8)), index, index + name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        DialogHelper.showConfirmDialog(context, null, contentSpannable, UIUtils.getString(R.string.common_ok), UIUtils.getString(R.string.voice_wheat_kick_sure), true, true, object : OnConfirmDialogListener {
            override fun onConfirm() {
                // 执行踢下麦操作
                EventBus.getDefault().post(RefreshWheatEvent())
                // Only the first seat whose uid equals the given uid is kicked; the loop returns
                // right after it.
                for (wheatInfoBean in viewModel.getWheatList()) {
                    if (wheatInfoBean.uid == uid) {
                        viewModel.kickWheat(wheatInfoBean)
                        return
                    }
                }
                // 没有找到了...
                UIUtils.showToast(R.string.room_kick_error_null)
            }

            override fun onCancel() {
            }
        })
    }

    /**
     * Applies the user info to the first seat with the same uid. With no match, the toast depends
     * on micStatus: 0 or 1 shows the leave-seat success text, and any other value shows the
     * join-seat error text.
     */
    fun handleUserMicInfo(user: SimpleUserInfo) {
        for (wheatInfoBean in viewModel.getWheatList()) {
            if (wheatInfoBean.uid == user.uid) {
                viewModel.updateWheatUser(wheatInfoBean, user)
                return
            }
        }
        // 没有找到了...
        UIUtils.showToast(when (user.micStatus) {
            0, 1 -> R.string.room_wheat_ui_msg_down_success
            else -> R.string.room_wheat_ui_msg_up_error
        })
    }

    /**
     * 刷新头部显示
     */
    fun refreshHeader() {
        // 显示头像
        val uid = viewModel.getHostWheat().uid
        // An empty host seat shows the add placeholder with no mute mark, no animation and no
        // frame.
        if (uid.isNullOrEmpty()) {
            requireView().findViewById<ImageView>(R.id.ivMute).visibility = View.GONE
            requireView().findViewById<SVGAImageView>(R.id.svgaImage).stopAnimation()
            requireView().findViewById<CornerImageView>(R.id.ivAvatar).setImageResource(R.drawable.room_add_bottom)
            requireView().findViewById<ImageView>(R.id.ivFamilyFrame).setImageDrawable(null)
        } else {
            // Host status 0 or 2 means the mic is on, as for the user's own mic.
            if (viewModel.getHostWheat().status == 0 || viewModel.getHostWheat().status == 2) {
                requireView().findViewById<ImageView>(R.id.ivMute).visibility = View.GONE
                // The asset is decoded again on every refresh while the host is speaking.
                if (viewModel.getHostWheat().isSpeaking) {
                    // 显示动画
                    parser.decodeFromAssets("voice_room.svga", object : SVGAParser.ParseCompletion {
                        override fun onError() {
                            LogUtil.e(TAG, "语音房 0 播放失败")
                        }

                        override fun onComplete(svgaVideoEntity: SVGAVideoEntity) {
                            // Decoding finishes asynchronously, so the view may already be gone;
                            // checking view first keeps requireView from throwing.
                            if (view?.findViewById<SVGAImageView>(R.id.svgaImage) != null) {
                                requireView().findViewById<SVGAImageView>(R.id.svgaImage).setImageDrawable(SVGADrawable(svgaVideoEntity))
                                requireView().findViewById<SVGAImageView>(R.id.svgaImage).startAnimation()
                            }
                        }
                    })
                } else {
                    requireView().findViewById<SVGAImageView>(R.id.svgaImage).stopAnimation()
                }
            } else {
                requireView().findViewById<ImageView>(R.id.ivMute).visibility = View.VISIBLE
                requireView().findViewById<SVGAImageView>(R.id.svgaImage).stopAnimation()
            }
            // 显示头像
            ImageLoader.getInstance().loadRoundImage(
                requireView().findViewById<CornerImageView>(R.id.ivAvatar).context,
                requireView().findViewById<CornerImageView>(R.id.ivAvatar),
                viewModel.getHostWheat().headPic,
                UIUtils.dip2px(5)
            )

            // Loads the host's frame image on top of the avatar.
            ImageLoader.getInstance()
                .loadImage(
                    requireView().findViewById<ImageView>(R.id.ivFamilyFrame).context,
                    requireView().findViewById<ImageView>(R.id.ivFamilyFrame),
                    viewModel.getHostWheat().frame
                )
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        // Re-applies a fold saved for this room number. The ivOperating check stops an already
        // folded view from being toggled back open, and passing 0L marks this as a restore rather
        // than a tap.
        if (RoomFoldConfig.isFoldedRoom(viewModel.getRoomNumber()) && !requireView().findViewById<ImageView>(R.id.ivOperating).isSelected) {
            toggleOperating(0L)
        }
        super.onResume()
    }

    override fun onDestroy() {
        // Leaving the audio room happens in onDestroy, not in onDestroyView, so it runs once for
        // the fragment's whole life.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        TrtcVoiceRoom.instance.leaveRoom()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(roomStopEvent: RoomStopEvent) {
        TrtcVoiceRoom.instance.leaveRoom()
        viewModel.onRoomStopped()
        viewModel.exitRoom()
        mActivity.finish()
    }

    /**
     * 接收IM消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(rongMessageEvent: RongMessageEvent) {
        // Only custom room messages whose extra carries both gift and mic data update seat info;
        // every other message is ignored.
        val content = MessageConvertUtils.convert2MessageContent(rongMessageEvent.message)
        if (content != null && content is RoomCustomerMessage && content.getExtra() != null
            && content.getExtra().gift != null
            && content.getExtra().mic != null) {
            viewModel.updateGiftMic(content.getExtra().mic)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: SpeakingStateEvent) {
        // For each seat, checks whether its uid is in the reported speaking list and refreshes
        // only seats whose state changed. A seat at position 0 updates the header; a seat at
        // position 2 updates adapter row 1.
        for (item in viewModel.getWheatList()) {
            var isTalking = false
            for (uid in event.userIds) {
                if (item.uid == uid) {
                    isTalking = true
                    break
                }
            }

            if (isTalking && !item.isSpeaking) {
                item.isSpeaking = true
                updateGuestItem(item.position)
            } else if (!isTalking && item.isSpeaking) {
                item.isSpeaking = false
                updateGuestItem(item.position)
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: OnAppBackgroundEvent) {
        // Going to the background stops sending local audio, whatever the current mic state.
        if (isAppInFront) {
            TrtcVoiceRoom.instance.enableLocalAudio(false)
            isAppInFront = false
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: OnAppFrontEventAtOnce) {
        // 进入前台调用
        if (!isAppInFront) {
            // Coming back restores local audio from the ivMike state, so a mic that was off stays
            // off.
            TrtcVoiceRoom.instance.enableLocalAudio(requireView().findViewById<ImageView>(R.id.ivMike).isSelected)
            isAppInFront = true
        }
    }

}
