/*
 * Binds the rows of a "who liked me" list through a multitype ItemViewBinder. The binder inflates
 * item_who_like_me and passes each item to its ViewHolder, which fills in the avatar, nickname,
 * date, time, age badge and verification icon. Tapping the row calls the constructor's block with
 * the item. The pickup button either opens a Rong private conversation or sends a greeting through
 * GreetManager. The holder stores the clicked button per uid, so updatePickupState can later mark
 * the item as greeted and switch that button to its chat background.
 */
package com.zenlemex.chatapp.widgets.item

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.core.util.log.AppLog

import com.chunlian.jiaoyou.R
import com.lormedex.calridex.user.model.WhoLikeMeData
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.ui.widget.CornerImageView
import com.gj.basemodule.ui.widget.NormalButton
import com.gj.basemodule.utils.DateUtils
import com.gj.rong.activity.RongConversationActivity
import com.zenlemex.chatapp.friends.GreetManager
import com.zenlemex.chatapp.R.id as Id
import com.opensource.svgaplayer.SVGAImageView
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.AppUtils

import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer

/**
 * The context is handed to every bind call, where it is used for image loading and for starting
 * the conversation screen. The block is passed into each holder as the row click handler.
 */
class WhoLikeMeItemViewBinder (private val context: Activity, val block: (player: WhoLikeMeData) -> Unit) : ItemViewBinder<WhoLikeMeData, WhoLikeMeItemViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_who_like_me, parent, false),block)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: WhoLikeMeData) {
        holder.bind(context,item)
    }

    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(override val containerView: View, val block: (player: WhoLikeMeData) -> Unit)
        : RecyclerView.ViewHolder(containerView), LayoutContainer
    {
        // Set on each bind. Calling updatePickupState before the first bind throws
        // UninitializedPropertyAccessException.
        private lateinit var mData: WhoLikeMeData
        // Keyed by uid and filled only when the pickup button is clicked. Holders are recycled, so
        // these maps can keep entries from items this holder showed earlier.
        private var changeMap:HashMap<String,NormalButton> = HashMap()
        private var animMap:HashMap<String,SVGAImageView> = HashMap()

        fun bind(context: Context, data: WhoLikeMeData){
            mData = data
            ImageLoader.getInstance().newRequest()
                .placeholder(R.drawable.tuhao_baview_tuhao_bgview)
                .error(R.drawable.tuhao_baview_tuhao_bgview)
                .load(data.headPic)
                .into(containerView.context, containerView.findViewById<CornerImageView>(Id.ivHead))
            // The time string is sliced at fixed positions. For a "yyyy-MM-dd HH:mm:ss" value,
            // substring(0,11) keeps the date plus a trailing space, and substring(11,16) keeps
            // HH:mm. A string shorter than 16 characters throws StringIndexOutOfBoundsException.
            containerView.findViewById<TextView>(Id.tvDate).text = data.time.substring(0,11)
            containerView.findViewById<TextView>(Id.tvNickname).text = data.nickname
            containerView.findViewById<TextView>(Id.tvTime).text = data.time.substring(11,16)
            containerView.findViewById<NormalButton>(Id.btnPickup).repeatTime = 1000
            // Only the value 0 gets the hi background. Every other value gets the talk background.
            if(data.isManualGreet == 0){
                containerView.findViewById<NormalButton>(Id.btnPickup).setBackgroundResource(R.drawable.btn_friends_hi)
            }else{
                containerView.findViewById<NormalButton>(Id.btnPickup).setBackgroundResource(R.drawable.btn_friends_talk_nor)
            }
            // The sex string must parse as an int, or a NumberFormatException is thrown. Only 1
            // picks the boy placeholder. This second request targets the same avatar view as the
            // first one.
            var resourceId = if (Integer.parseInt(data.sex) == 1) com.lormedex.calridex.R.drawable.boy else com.lormedex.calridex.R.drawable.girl
            ImageLoader.getInstance().loadImage(context, containerView.findViewById<CornerImageView>(Id.ivHead), data.headPic, resourceId, resourceId)
            containerView.findViewById<TextView>(Id.tvGender).text = data.age.toString()
            containerView.findViewById<TextView>(Id.tvGender).isSelected = mData.sex == "2"
            containerView.findViewById<TextView>(Id.tvGender).setTextColor(AppUtils.getColor(if (containerView.findViewById<TextView>(Id.tvGender).isSelected) R.color.color_age_woman else R.color.color_age_man))
            containerView.findViewById<ImageView>(Id.ivIsAuth).visibility = if (data.realPerson) View.VISIBLE else View.GONE

            if(data.isShowLabel){
                containerView.findViewById<TextView>(Id.tvDate).visibility = View.VISIBLE
                if(DateUtils.isToday(data.date)){
                    containerView.findViewById<TextView>(Id.tvDate).setText(com.lormedex.calridex.R.string.today)
                }
            }else{
                containerView.findViewById<TextView>(Id.tvDate).visibility = View.GONE
            }
            containerView.setOnClickListener { block(data) }

            // This assignment overrides the 1000 set above before the listener is attached.
            containerView.findViewById<NormalButton>(Id.btnPickup).repeatTime = -1
            containerView.findViewById<NormalButton>(Id.btnPickup).setOnClickListener {
                //记录当前条目的按钮和动画视图，打招呼成功后用于本地刷新
                changeMap[data.uid] = containerView.findViewById<NormalButton>(Id.btnPickup)
                animMap[data.uid] = containerView.findViewById<SVGAImageView>(Id.ivPickUpSvga)

                //已经打招呼 直接进私聊界面
                if(data.isManualGreet == 1){
                    // The item counts as already greeted, so the button goes straight to the
                    // private chat instead of greeting again.
                    RongConversationActivity.start(context, data.uid, data.nickname, data.headPic, false, false, 2, "1")
                }else{
                    Log.d("TAG", "bind: -------sdfsdf----")
                    // Greets a single uid. The activity's hashCode is passed along with it.
                    GreetManager.greet(arrayOf(data.uid), context.hashCode())
                }
            }
        }

        //打招呼成功后，把对应条目的按钮切换为私聊状态
        fun updatePickupState(ids: Array<String>){
            // Only the uid this holder currently shows, and only while it is still ungreeted, is
            // updated. The button is restyled only if it was clicked for that uid. Removing the
            // entry means a repeated update has nothing left to restyle.
            for (id in ids) {
                if (id == mData.uid) {
                    if(mData.isManualGreet == 0){
                        mData.isManualGreet = 1
                        AppLog.e("更新Item打招呼状态成功，刷新UI")
                        if(changeMap.containsKey(id)){
                            AppLog.e("在列表打招呼导致更新")
                            changeMap[id]?.setBackgroundResource(R.drawable.btn_friends_talk_nor)
                            changeMap.remove(id)
                        }
                    }
                }
            }
        }
    }
}
