/*
 * Wraps a single process-wide TRTC cloud instance to run one voice chat room at a time. Callers
 * join with joinRoom, toggle the microphone with enableLocalAudio, switchRole or applyBanWheat,
 * and leave with leaveRoom. The inRoom and localAudioOn flags make repeated join, leave and enable
 * calls return without acting. Speaking volume reports arrive through AudioVolumeListener and are
 * posted on EventBus as a SpeakingStateEvent. The companion-level banWheat flag is shared by all
 * callers and overrides any request to turn the microphone on.
 */
package com.calridex.audiochat.onevone.viewmodel

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import app.core.util.log.AppLog
import base.res.app.R
import com.calridex.audiochat.onevone.event.SpeakingStateEvent
import com.gj.basemodule.BaseApp
import com.gj.basemodule.common.ConfigConstants
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCCloudListener
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.util.AppUtils

class TrtcVoiceRoom private constructor(context: Context) {
    private val logTag = "TRTCVoiceImpl"

    val trtcCloud: TRTCCloud by lazy { TRTCCloud.sharedInstance(context) }

    private var roomVoiceListener: RoomVoiceListener? = null

    var inRoom = false

    var localAudioOn = false

    companion object RoomConfig {
        /**
         * Kept in the companion object, so it is not reset by leaveRoom and still applies on the
         * next joinRoom.
         */
        var banWheat = false

        @JvmField
        val instance = InstanceHolder.holder
    }

    private object InstanceHolder {
        val holder = TrtcVoiceRoom(BaseApp.mContext)
    }

    object AudioVolumeListener : TRTCCloudListener() {
        override fun onEnterRoom(result: Long) {
            super.onEnterRoom(result)

        }

        /**
         * Collects the non-empty user IDs from each volume report, at the 1000 ms interval set in
         * joinRoom, and posts them. An empty report posts an empty list; a null report posts
         * nothing.
         */
        override fun onUserVoiceVolume(userVolumes: ArrayList<TRTCCloudDef.TRTCVolumeInfo>?, totalVolume: Int) {
            super.onUserVoiceVolume(userVolumes, totalVolume)
            userVolumes?.run {
                val list: ArrayList<String> = arrayListOf()
                forEach {
                    if (!TextUtils.isEmpty(it.userId)) list.add(it.userId)
                }
                EventBus.getDefault().post(SpeakingStateEvent(list))
            }
        }
    }

    /**
     * roomVoiceListener 在本地音频开启时回调
     */
    fun joinRoom(userId: String, userSig: String?, roomID: String, streamId: String, isAnchor: Boolean, roomVoiceListener: RoomVoiceListener? = null) {
        // The listener is stored before the inRoom check, so calling again while in the room
        // replaces the listener but does not re-enter.
        this.roomVoiceListener = roomVoiceListener
        if (inRoom) {
            return
        }
        AppLog.info(logTag, "进入语音房", true)
        inRoom = true
        val trtcParams = TRTCCloudDef.TRTCParams(ConfigConstants.getTimSdkAppID(1), userId, userSig,
                roomID.toInt(), "", "")
        trtcParams.streamId = streamId
        trtcParams.role = if (isAnchor) TRTCCloudDef.TRTCRoleAnchor else TRTCCloudDef.TRTCRoleAudience
        trtcCloud.setListener(AudioVolumeListener)
        trtcCloud.enableAudioVolumeEvaluation(1000)
        trtcCloud.enterRoom(trtcParams, TRTCCloudDef.TRTC_APP_SCENE_VOICE_CHATROOM)
        trtcCloud.addListener(object : TRTCCloudListener() {
            override fun onError(errCode: Int, errMsg: String?, extraInfo: Bundle?) {
                super.onError(errCode, errMsg, extraInfo)
                AppLog.error(logTag, "errCode $errCode ,errMsg $errMsg  ,extraInfo  $extraInfo", true)
            }

            override fun onExitRoom(reason: Int) {
                super.onExitRoom(reason)
                AppLog.info(logTag, "onExitRoom reason $reason", true)
            }
        })
        // Because the listener was stored above, an anchor joining receives onLocalAudioStarted
        // straight away unless banWheat is set.
        if (isAnchor) enableLocalAudio(true)

        TRTCCloud.setConsoleEnabled(false)
        TRTCCloud.setLogListener(object : TRTCCloudListener.TRTCLogListener() {
            override fun onLog(logMsg: String?, level: Int, module: String?) {
                AppLog.info(logTag, "TRTCLOG  = $logMsg   module  =$module  ", true)
            }
        })
    }

    fun leaveRoom() {
        if (!inRoom) {
            return
        }
        AppLog.info(logTag, "关闭语音房", true)
        // Both flags are reset so that the next joinRoom and enableLocalAudio(true) act again.
        roomVoiceListener = null
        trtcCloud.stopLocalAudio()
        trtcCloud.stopPublishing()
        trtcCloud.exitRoom()
        inRoom = false
        localAudioOn = false
    }

    /**
     * Returns true and shows a toast when already in a room, so callers can refuse to start
     * something else.
     */
    fun rejectIfInRoom(): Boolean {
        if (inRoom) {
            AppUtils.showToast(R.string.in_voice_room_tip)
            return true
        }
        return false
    }

    fun enableLocalAudio(audio: Boolean) {
        // The start branch runs only for audio true while not banned. For example, audio true with
        // banWheat true falls through to the stop branch, so a running microphone is turned off.
        if (audio && !banWheat) {
            if (localAudioOn) {
                return
            }
            AppLog.log(logTag, "开启音频")
            localAudioOn = true
            trtcCloud.startLocalAudio()
            roomVoiceListener?.onLocalAudioStarted()
            return
        }
        if (!localAudioOn) {
            return
        }
        AppLog.log(logTag, "关闭音频")
        localAudioOn = false
        trtcCloud.stopLocalAudio()
    }

    fun muteRemoteAudio(mute: Boolean) {
        trtcCloud.muteAllRemoteAudio(mute)
    }

    fun applyBanWheat(ban: Boolean) {
        banWheat = ban

        // Lifting the ban does not restart audio; a later enableLocalAudio(true) is needed.
        if (banWheat) enableLocalAudio(false)
    }

    /**
     * @param isAnchor 指定是否是主播
     * @param audio 若身份为主播，是否开启音频
     */
    fun switchRole(isAnchor: Boolean, audio: Boolean = true) {
        // An anchor switches role before starting audio, while an audience member stops audio
        // first and then drops the anchor role.
        if (isAnchor) {
            trtcCloud.switchRole(TRTCCloudDef.TRTCRoleAnchor)
            enableLocalAudio(audio)
        } else {
            enableLocalAudio(false)
            trtcCloud.switchRole(TRTCCloudDef.TRTCRoleAudience)
        }
    }


    interface RoomVoiceListener {
        fun onLocalAudioStarted()
    }
}
