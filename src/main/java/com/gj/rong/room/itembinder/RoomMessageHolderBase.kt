/*
 * Binds one room message row. updateMessageStatus decodes the IM message into a
 * RoomCustomerMessage and shows either its text line (a gift as the chat_msg_gift line) or a red
 * package card, then the sender. The tap listeners are set once in init and read sender and
 * redPackage, which the bind steps overwrite. A tap therefore acts on the last message whose data
 * got that far.
 */
package com.gj.rong.room.itembinder

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import chat.helper.base.R
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.prefs.UserPrefs
import com.gj.rong.conversations.MessageConvertUtils
import com.gj.rong.room.message.RedPackageInfo
import com.gj.rong.room.message.RoomCustomerMessage
import com.gj.rong.room.message.SimpleUserInfo
import com.tencent.imsdk.v2.V2TIMMessage

/** A row of the room message list: sender, text (a gift as its line) and red package of one room message. */
abstract class RoomMessageHolderBase(
    view: View,
    open val onMsgClickListener: OnMsgClickListener?,
    open val onMsgListener: OnMsgListener,
    val roomType: Int
) : RecyclerView.ViewHolder(view) {

    /** The IM message bound now. */
    var currentMessage: Any? = null
    /**
     * Set by fillUserInfo and bindRedPackage, and read by the taps set up in init.
     */
    private var sender: SimpleUserInfo? = null
    private var redPackage: RedPackageInfo? = null

    interface OnMsgClickListener {
        fun onUserClick(user: SimpleUserInfo)
    }

    interface OnMsgListener {
        fun onRedPackageClick(redPackage: RedPackageInfo)
    }

    init {
        // The head tap reaches the user listener only when both a sender and a listener are set.
        itemView.findViewById<View>(R.id.layout_head).setOnClickListener {
            sender?.let { onMsgClickListener?.onUserClick(it) }
        }
        itemView.findViewById<View>(R.id.rl_red_package).setOnClickListener {
            redPackage?.let { onMsgListener.onRedPackageClick(it) }
        }
    }

    /** The packet's title, in its disabled look once it is opened or empty here (UserPrefs). */
    open fun bindRedPackage(redPackageData: RedPackageInfo) {
        redPackage = redPackageData
        itemView.findViewById<TextView>(R.id.tv_message_tip).text = redPackageData.title
        // Keyed by the packet id as text, the same key RoomChatActivity marks when a packet is
        // opened.
        val off = UserPrefs.getInstance().isRedPackageDeactivated(redPackageData.id.toString())
        itemView.findViewById<View>(R.id.rl_red_package).setBackgroundResource(if (off) R.drawable.bg_red_package_disabled else R.drawable.bg_red_package)
        itemView.findViewById<ImageView>(R.id.iv_red_package).setImageResource(if (off) R.drawable.ic_red_package_disabled else R.drawable.ic_red_package)
    }

    open fun fillUserInfo(simpleUserInfo: SimpleUserInfo?, roomId: String) {
        sender = simpleUserInfo
        itemView.findViewById<TextView>(R.id.layout_name).text = simpleUserInfo?.nickname
        val head = itemView.findViewById<ImageView>(R.id.layout_head)
        ImageLoader.getInstance().loadImage(head.context, head, simpleUserInfo?.headPic)
    }

    open fun updateMessageStatus(message: Any, preMessage: Any?, linkAble: Boolean, mActivity: Activity) {
        currentMessage = message
        // currentMessage is set before these checks, so it holds even a message this row cannot
        // show. Such a row keeps its earlier views.
        val v2TIMMessage = message as? V2TIMMessage ?: return
        val content = MessageConvertUtils.convert2MessageContent(v2TIMMessage) as? RoomCustomerMessage ?: return
        val extra = content.getExtra()
        // A gift shows the gift name and count. Any other message shows the message info's display
        // text, or the raw content when there is none.
        itemView.findViewById<TextView>(R.id.tv_message).text = if (content.isGiftMsg())
            itemView.context.getString(R.string.chat_msg_gift, content.getGiftName(), extra.gift.giftNum)
        else extra?.msgInfo?.getDisplayContent() ?: content.getContent()
        val red = content.isRedPackageMsg()
        // The card and the text line are never both visible.
        itemView.findViewById<View>(R.id.rl_red_package).visibility = if (red) View.VISIBLE else View.GONE
        itemView.findViewById<View>(R.id.tv_message).visibility = if (red) View.GONE else View.VISIBLE
        if (red) bindRedPackage(extra.redPackage)
        // A message without a group id passes an empty room id.
        fillUserInfo(extra?.user, v2TIMMessage.groupID ?: "")
    }
}
