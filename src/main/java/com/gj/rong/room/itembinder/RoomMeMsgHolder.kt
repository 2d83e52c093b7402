/*
 * Renders the local user's own sent messages in a room chat list as a view holder built on
 * RoomMessageHolderBase. updateMessageStatus is the main path: it unwraps a V2TIMMessage into its
 * custom content, hands it to the base class, then sets the sending or failed indicators and picks
 * a bubble style. The bubble is either the compact default or a wide style with an asynchronously
 * loaded, blurred image looked up through MbListUtil. fillUserInfo replaces the sender details
 * with the local profile, or with the user carried inside the message. Taps on the failure icon go
 * to ErrorIconClickListener together with the currently bound message.
 */
package com.gj.rong.room.itembinder

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.RequiresApi

import chat.helper.base.R
import chat.helper.base.util.MbListUtil
import chat.helper.base.wrapper.MessageWrapperUtil

import com.gj.basemodule.image.ImageLoadCallback
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.model.LocalBean
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.prefs.UserPrefs
import com.gj.rong.conversations.ConversationUtils
import com.gj.rong.room.RoomMessageManager
import com.gj.rong.room.message.RedPackageInfo
import com.gj.rong.room.message.RoomCustomerMessage
import com.gj.rong.room.message.SimpleUserInfo
import com.gj.rong.rongTim.MessageContent
import com.tencent.imsdk.v2.V2TIMMessage

import app.core.util.log.AppLog

import image.blur.util.BlurUtils

import tv.zenlemex.core.util.AppUtils

/**
 * 自定义消息体 自己发出的消息布局
 */
class RoomMeMsgHolder(
  view: View,
  private val errorIconClickListener: ErrorIconClickListener?,
  override val onMsgClickListener: RoomMessageHolderBase.OnMsgClickListener?,
  override val onMsgListener: RoomMessageHolderBase.OnMsgListener,
  roomType: Int
) : RoomMessageHolderBase(view, onMsgClickListener, onMsgListener, roomType) {

  /**
   * Set in updateMessageStatus: ivError is visible only after a failed send, and progressBar is
   * visible only while the message is still sending.
   */
  private val ivError: ImageView
  private val progressBar: ProgressBar

  /**
   * The holder does not resend anything itself; it only passes the bound message to this callback
   * when the failure icon is tapped.
   */
  interface ErrorIconClickListener {
    fun onErrorIconClick(message: Any?)
  }

  /**
   * The click handler reads currentMessage when the tap happens, so a reused holder reports the
   * message it shows at that moment. With a null listener, taps do nothing.
   */
  init {
    ivError = itemView.findViewById(R.id.iv_error)
    progressBar = itemView.findViewById(R.id.progress_bar)
    ivError.setOnClickListener(object : View.OnClickListener {
      override fun onClick(view: View) {
        if (errorIconClickListener != null) {
          errorIconClickListener.onErrorIconClick(currentMessage)
        }
      }
    })
  }

  /**
   * The binding branches set the layout explicitly because holders are reused, and a wide layout
   * left from an earlier bind would otherwise remain. This layout puts the content left of the
   * head view and below the name, with a 5dp top margin, a 7dp right margin and only 3dp of
   * vertical bubble padding.
   */
  private fun applyCompactLayout() {
    val layoutParams = RelativeLayout.LayoutParams(
      ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    layoutParams.setMargins(0, AppUtils.dp2px(5), AppUtils.dp2px(7), 0)
    layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.layout_head)
    layoutParams.addRule(RelativeLayout.BELOW, R.id.layout_name)
    val viewGroup = itemView.findViewById<RelativeLayout>(R.id.group_content)
    viewGroup.layoutParams = layoutParams
    val bubble = itemView.findViewById<LinearLayout>(R.id.ll_content_bubble)
    bubble.setPadding(0, AppUtils.dp2px(3), 0, AppUtils.dp2px(3))
  }

  /**
   * This layout is used only for the image-backed bubble. It has a tighter margin (3dp top, 4dp
   * right) and adds 5dp of horizontal padding so the text stays inside the image.
   */
  private fun applyWideLayout() {
    val layoutParams = RelativeLayout.LayoutParams(
      ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    layoutParams.setMargins(0, AppUtils.dp2px(3), AppUtils.dp2px(4), 0)
    layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.layout_head)
    layoutParams.addRule(RelativeLayout.BELOW, R.id.layout_name)
    val viewGroup = itemView.findViewById<RelativeLayout>(R.id.group_content)
    viewGroup.layoutParams = layoutParams
    val bubble = itemView.findViewById<LinearLayout>(R.id.ll_content_bubble)
    bubble.setPadding(AppUtils.dp2px(5), AppUtils.dp2px(3), AppUtils.dp2px(5), AppUtils.dp2px(3))
  }

  /**
   * Both branches set the background and the icon, so a recycled row that showed a deactivated red
   * package goes back to the normal look. Deactivation is looked up in UserPrefs by the package id
   * as a string.
   */
  override fun bindRedPackage(redPackageData: RedPackageInfo) {
    super.bindRedPackage(redPackageData)
    if (UserPrefs.getInstance().isRedPackageDeactivated(redPackageData.id.toString())) {
      itemView.findViewById<View>(R.id.rl_red_package).setBackgroundResource(R.drawable.bg_red_package_disabled)
      itemView.findViewById<ImageView>(R.id.iv_red_package).setImageResource(R.drawable.ic_red_package_disabled)
    } else { // 默认
      itemView.findViewById<View>(R.id.rl_red_package).setBackgroundResource(R.drawable.bg_red_package)
      itemView.findViewById<ImageView>(R.id.iv_red_package).setImageResource(R.drawable.ic_red_package)
    }
  }

  /**
   * The user info is built from the local profile and RoomMessageManager. Identity, vipLevel and
   * mbId take the incoming value and fall back to the manager when that value is null.
   */
  override fun fillUserInfo(simpleUserInfo: SimpleUserInfo?, roomId: String) {
    val roomUserInfo = SimpleUserInfo()
    roomUserInfo.age = UserInfoConfig.getInstance().age
    roomUserInfo.headPic = UserInfoConfig.getInstance().headPic
    roomUserInfo.isOwner =
      RoomMessageManager.instance.isOwnerOfRoom(roomId) //房主本人
    roomUserInfo.identity = simpleUserInfo?.identity
      ?: RoomMessageManager.instance.getRoomIdentity()
    roomUserInfo.nickname = UserInfoConfig.getInstance().nickname
    roomUserInfo.sex = UserInfoConfig.getInstance().sex
    roomUserInfo.uid = UserInfoConfig.getInstance().id
    roomUserInfo.vipLevel =
      simpleUserInfo?.vipLevel ?: RoomMessageManager.instance.getVipLevel()
    roomUserInfo.mbId = simpleUserInfo?.mbId ?: RoomMessageManager.instance.getMbId()
    // When the wrapped message carries its own extra user, that object replaces everything built
    // above, so the parameter only matters for messages without one.
    var realSimpleInfo = roomUserInfo
    val message = currentMessage
    if (message is V2TIMMessage) {
      val wrapper = MessageWrapperUtil.wrap(message)
      val user = wrapper?.extra?.user
      if (user != null) {
        realSimpleInfo = user
      }
    }
    super.fillUserInfo(realSimpleInfo, roomId)
  }

  /**
   * The method acts only on a V2TIMMessage that has a custom element, a non-empty groupID and
   * parsed content. For any other message it does nothing at all, and the base update is skipped
   * too.
   */
  override fun updateMessageStatus(
    message: Any, preMessage: Any?,
    linkAble: Boolean, mActivity: Activity
  ) {
    var messageContent: MessageContent? = null
    var roomId: String? = null
    if (message is V2TIMMessage) {
      val customElem = message.customElem
      if (customElem != null) {
        messageContent =
            ConversationUtils.getMessageContent(message)
        roomId = message.groupID
      }
    }
    if (!TextUtils.isEmpty(roomId) && messageContent != null) {
      super.updateMessageStatus(message, preMessage, linkAble, mActivity)
      if (message is V2TIMMessage) {
        val wrapper = MessageWrapperUtil.wrap(
          message
        )
        // A null wrapper, or any status other than the three checked, hides both indicators.
        val sendStatus = wrapper?.sendStatus
        if (sendStatus == V2TIMMessage.V2TIM_MSG_STATUS_SENDING) { // 发送中
          ivError.visibility = View.GONE
          progressBar.visibility = View.VISIBLE
        } else if (sendStatus == V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC) { // 发送成功
          ivError.visibility = View.GONE
          progressBar.visibility = View.GONE
        } else if (sendStatus == V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL) { // 发送失败
          AppLog.log(
            "RoomMeMsgHolder",
            "当前消息msg:" + messageContent + " 的 发送状态：" + message.status,
            true
          )
          ivError.visibility = View.VISIBLE
          progressBar.visibility = View.GONE
        } else {
          progressBar.visibility = View.GONE
          ivError.visibility = View.GONE
        }
      }
      // The branches are checked in this order: live share type 1 (222dp width), live share type 2
      // (207dp width), then the default style, then the MbListUtil style. Example: a text message
      // with vipLevel 3 and mbId 0 hits the default style because mbId is 0.
      if (messageContent is RoomCustomerMessage) {
        val customerMessage: RoomCustomerMessage = messageContent
        // When the extra or its user is missing, both values become 0, and this alone selects the
        // default style.
        val vipLevel = customerMessage.getExtra()?.user?.vipLevel ?: 0
        val mbId = customerMessage.getExtra()?.user?.mbId ?: 0
        // The live-share branches change only the background and width of rlOpenLiveMessage. Text
        // colours, layout and bubble keep whatever an earlier bind set.
        if (customerMessage.getExtra()?.liveShare != null && customerMessage.getExtra()?.liveShare?.type == 1) {
          itemView.findViewById<View>(R.id.rlOpenLiveMessage).setBackgroundResource(R.drawable.bg_live_share_wide)
          val layoutParams: RelativeLayout.LayoutParams =
            itemView.findViewById<RelativeLayout>(R.id.rlOpenLiveMessage).layoutParams as RelativeLayout.LayoutParams
          layoutParams.width = AppUtils.dp2px(222)
          itemView.findViewById<RelativeLayout>(R.id.rlOpenLiveMessage).layoutParams = layoutParams
        } else if (customerMessage.getExtra()?.liveShare != null && customerMessage.getExtra()?.liveShare?.type == 2) {
          itemView.findViewById<View>(R.id.rlOpenLiveMessage).setBackgroundResource(R.drawable.bg_live_share_narrow)
          val layoutParams: RelativeLayout.LayoutParams =
            itemView.findViewById<RelativeLayout>(R.id.rlOpenLiveMessage).layoutParams as RelativeLayout.LayoutParams
          layoutParams.width = AppUtils.dp2px(207)
          itemView.findViewById<RelativeLayout>(R.id.rlOpenLiveMessage).layoutParams = layoutParams
        } else if (customerMessage.isRedPackageMsg() || customerMessage.isImgMsg() || customerMessage.isOpenLiveMsg() || vipLevel == 0 || mbId == 0) {
          itemView.findViewById<TextView>(R.id.tv_message)
            .setTextColor(AppUtils.getColor(R.color.my_message_text))
          applyCompactLayout()
          itemView.findViewById<TextView>(R.id.tv_message_sub)
            .setTextColor(AppUtils.getColor(R.color.my_message_text))
          itemView.findViewById<TextView>(R.id.tv_message_hint)
            .setTextColor(AppUtils.getColor(R.color.my_message_hint))
          itemView.findViewById<TextView>(R.id.tv_message_tip)
            .setTextColor(AppUtils.getColor(R.color.my_message_tip))
          // A gift with either an effect or a VAP effect string gets the gift bubble. Otherwise
          // the background depends on whether the message carries an image.
          if (customerMessage.getExtra()?.gift != null && (!TextUtils.isEmpty(
              customerMessage.getExtra().gift.androidEffect
            ) || !TextUtils.isEmpty(
              customerMessage.getExtra().gift.androidVapEffect
            ))
          ) {
            itemView.findViewById<LinearLayout>(R.id.ll_content_bubble).background =
                AppUtils.getResources().getDrawable(R.drawable.bg_my_gift_message)
          } else {
            // A non-empty imageUri gives a transparent bubble, so the image is not framed. A null
            // or empty URI gives the normal message background.
            var imageUrl: String? = null
            if (customerMessage.getExtra() != null && customerMessage.getExtra().msgInfo != null) {
              imageUrl = customerMessage.getExtra().msgInfo.imageUri
            }
            itemView.findViewById<LinearLayout>(R.id.ll_content_bubble)
              .background =
                getBubbleBackground(!(imageUrl == null || imageUrl.length == 0))
          }
        } else {
          // mbId is used as a one-based index here, so mbId 2 reads MbListUtil.get(1). If no entry
          // is returned, this bind leaves the colours, layout and bubble as they were.
          val mbListDTO: LocalBean.MbListDTO? = MbListUtil.get(mbId - 1)
          if (mbListDTO != null) {
            // The bubble image loads asynchronously. The wide layout and blurred background apply
            // only when a BitmapDrawable arrives while this row still shows the message, while the
            // text colours below are set right away.
            ImageLoader.getInstance().load(
              mActivity,
              mbListDTO.rightImg9 ?: "",
              Int.MIN_VALUE,
              Int.MIN_VALUE,
              object : ImageLoadCallback {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                override fun onResourceReady(resource: Drawable) {
                  if (resource is BitmapDrawable && currentMessage === message) {
                    val blurBitmap = resource.bitmap
                    applyWideLayout()
                    itemView.findViewById<LinearLayout>(R.id.ll_content_bubble)
                      .background = BlurUtils.blur(
                      AppUtils.getResources(),
                      blurBitmap,
                      null
                    )
                  }
                }
              })
            // The colour string goes through Color.parseColor, which accepts forms such as
            // "#RRGGBB" and throws IllegalArgumentException for text it cannot parse. The same
            // colour is applied to all four text views.
            itemView.findViewById<TextView>(R.id.tv_message)
              .setTextColor(Color.parseColor(mbListDTO.color))
            itemView.findViewById<TextView>(R.id.tv_message_sub)
              .setTextColor(Color.parseColor(mbListDTO.color))
            itemView.findViewById<TextView>(R.id.tv_message_hint)
              .setTextColor(Color.parseColor(mbListDTO.color))
            itemView.findViewById<TextView>(R.id.tv_message_tip)
              .setTextColor(Color.parseColor(mbListDTO.color))
          }
        }
      } else {
        // Content that is not a RoomCustomerMessage always gets the default colours, the compact
        // layout and the plain message bubble, without checking for an image.
        itemView.findViewById<TextView>(R.id.tv_message_sub).setTextColor(AppUtils.getColor(R.color.my_message_text))
        itemView.findViewById<TextView>(R.id.tv_message_hint)
          .setTextColor(AppUtils.getColor(R.color.my_message_hint))
        itemView.findViewById<TextView>(R.id.tv_message_tip)
          .setTextColor(AppUtils.getColor(R.color.my_message_tip))
        itemView.findViewById<TextView>(R.id.tv_message)
          .setTextColor(AppUtils.getColor(R.color.my_message_text))
        applyCompactLayout()
        itemView.findViewById<LinearLayout>(R.id.ll_content_bubble).background = getBubbleBackground(false)
      }
      // This log is written only on the path that passed the room and content check, whatever the
      // send status was.
      AppLog.e("发送消息", "updateMessageSentStatus success:$message")
    }
  }

  /**
   * Image messages get a fully transparent background, while all other messages use the
   * bg_my_message drawable.
   */
  protected fun getBubbleBackground(isImage: Boolean): Drawable? {
    return if (isImage) {
      ColorDrawable(Color.TRANSPARENT)
    } else {
      AppUtils.getResources().getDrawable(R.drawable.bg_my_message)
    }
  }
}
