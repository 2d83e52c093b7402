/*
 * Binds each rank entry to a row showing its number, nickname, score text and avatar. The number
 * comes from the holder's adapter position at bind time, so position 1 shows 4 and position 5
 * shows 8. The avatar shows a placeholder drawable until Glide has loaded it, and the views are
 * looked up again on every bind.
 */
package com.zenlemex.chatapp.live.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chunlian.jiaoyou.R
import com.zenlemex.chatapp.live.model.LiveRoomRankBean
import me.drakeet.multitype.ItemViewBinder

/**
 * 排行第 4 名起的普通行；名次 = 列表位置 + 3（第 0 位是前三名头部）
 */
class RankNormalItemBinder : ItemViewBinder<LiveRoomRankBean, RankNormalItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_rank_normal, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: LiveRoomRankBean) {
        holder.bind(getPosition(holder) + 3, item, R.string.rank_score)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * scoreRes is a format string resource, filled with item.score as its one argument to
         * build the score text.
         */
        fun bind(rank: Int, item: LiveRoomRankBean, scoreRes: Int) {
            itemView.findViewById<TextView>(R.id.tvRankNo).text = rank.toString()
            itemView.findViewById<TextView>(R.id.tvRankName).text = item.nickname
            itemView.findViewById<TextView>(R.id.tvRankScore).text = itemView.context.getString(scoreRes, item.score)
            val head = itemView.findViewById<ImageView>(R.id.ivRankHead)
            Glide.with(head).load(item.headPic).placeholder(R.drawable.tuhao_baview_tuhao_bgview).into(head)
        }
    }
}
