/*
 * Binds voice-room seat entries into a RecyclerView row through the MultiType ItemViewBinder API.
 * Each holder created gets the optional click callback, and each bind sets a level badge by list
 * position. It then fills either an empty-seat look or the occupant's name, avatar, frame, charm
 * and mic state. A speaking occupant whose mic is on gets an SVGA animation decoded from assets,
 * and every other state stops it. Both branches set the same seat views, so a recycled holder does
 * not keep the last seat's occupancy state.
 */
package com.gj.rong.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.ui.widget.CornerImageView
import com.gj.rong.model.WheatInfoBean
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import app.common.res.R
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.AppUtils

/**
 * block receives the bound seat when its row is tapped; it is handed to every holder made in
 * onCreateViewHolder.
 */
class RoomVoiceGuestItemBinder(
    val block: ((WheatInfoBean)->Unit)? = null
) : ItemViewBinder<WheatInfoBean, RoomVoiceGuestItemBinder.ViewHolder>() {

    // Level badge for each seat position
    val lvs =
        arrayOf(
            R.drawable.ic_seat_lv_1,
            R.drawable.ic_seat_lv_2,
            R.drawable.ic_seat_lv_3,
            R.drawable.ic_seat_lv_4,
            R.drawable.ic_seat_lv_5,
            R.drawable.ic_seat_lv_6,
            R.drawable.ic_seat_lv_7,
            R.drawable.ic_seat_lv_8)
    override fun onBindViewHolder(holder: ViewHolder, item: WheatInfoBean) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // Passing false for attachToRoot lets RecyclerView add the row itself while the parent
        // still supplies layout params.
        return ViewHolder(inflater.inflate(R.layout.item_room_voice_guest, parent, false), block)
    }

    /**
     * Inner so bind and lv can read the outer binder's lvs array.
     */
    inner class ViewHolder(itemView: View, val block: ((WheatInfoBean)->Unit)? = null) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each lazy lookup runs findViewById once per holder, on first use.
         */
        val ivAvatar by lazy { itemView.findViewById<CornerImageView>(R.id.iv_avatar) }
        val ivLv by lazy { itemView.findViewById<ImageView>(R.id.iv_lv) }
        val ivMute by lazy { itemView.findViewById<ImageView>(R.id.iv_mute) }
        val ivFamilyFrame by lazy { itemView.findViewById<ImageView>(R.id.iv_family_frame) }
        val tvCharm by lazy { itemView.findViewById<TextView>(R.id.tv_charm) }
        val tvName by lazy { itemView.findViewById<TextView>(R.id.tv_name) }
        val ivSonic by lazy { itemView.findViewById<SVGAImageView>(R.id.iv_sonic) }
        /**
         * One parser per holder, reused for every decode in that holder.
         */
        val parser by lazy { SVGAParser(itemView.context) }

        fun bind(item: WheatInfoBean) {
            // This check stops lvs[adapterPosition] from going past the last index; for example,
            // position 8 skips lv, so its badge is not updated.
            if (lvs.size>adapterPosition){
                lv(item)
            }

            // The listener is set again on each bind so the callback gets the seat now shown, not
            // a recycled one.
            itemView.setOnClickListener {
                block?.invoke(item)
            }

            // An empty uid means the seat is free
            if (item.uid.isEmpty()) {
                tvCharm.visibility = View.GONE
                tvName.setText(R.string.seat_empty)
                ivAvatar.setImageResource(R.drawable.ic_seat_empty)
                ivFamilyFrame.setImageDrawable(null)
                ivSonic.stopAnimation()
                ivMute.visibility = View.GONE
            } else {
                tvName.text = item.nickname
                // The 5dp corner radius is converted to pixels before loading.
                ImageLoader.getInstance().loadRoundedImage(ivAvatar.context, ivAvatar, item.avatar, AppUtils.dp2px(5))
                ImageLoader.getInstance().loadImage(ivFamilyFrame.context, ivFamilyFrame, item.familyFrame)
                tvCharm.text = item.charm.toString()
                tvCharm.visibility = View.VISIBLE
                // muteStatus 0 or 2 means the mic is on; any other value shows the mute icon.
                if (item.muteStatus == 0 || item.muteStatus == 2) {
                    ivMute.visibility = View.GONE
                    if (item.isSpeaking) {
                        // The asset is decoded again on each bind while speaking; on success a new
                        // SVGADrawable is set and started.
                        parser.decodeFromAssets("voice_room.svga", object : SVGAParser.ParseCompletion {
                            override fun onComplete(svgaVideoEntity: SVGAVideoEntity) {
                                ivSonic?.let {
                                    val drawable = SVGADrawable(svgaVideoEntity)
                                    it.setImageDrawable(drawable)
                                    it.startAnimation()
                                }
                            }
                            // Decode errors are ignored, so the sonic view simply shows no new
                            // animation.
                            override fun onError() {}
                        })
                    } else {
                        ivSonic.stopAnimation()
                    }
                } else {
                    ivSonic.stopAnimation()
                    ivMute.visibility = View.VISIBLE
                }
            }
        }

        private fun lv(item: WheatInfoBean) {
            // An occupied seat with role 6 shows the special badge in place of its positional one;
            // for example, position 2 shows ic_seat_lv_3 unless it holds a role-6 user.
            ivLv.setImageResource(if (!item.uid.isEmpty() && item.role == 6) R.drawable.ic_seat_lv_special else lvs[adapterPosition])
        }
    }
}
