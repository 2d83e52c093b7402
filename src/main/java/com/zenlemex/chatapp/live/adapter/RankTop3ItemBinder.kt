/*
 * Binds the three-place header of a live-room ranking. Each of the layout's three rows is either
 * filled with its place (1 to 3) or hidden when that place is empty. isFans is fixed for the
 * binder and picks the score text used by all three rows.
 */
package com.zenlemex.chatapp.live.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chunlian.jiaoyou.R
import com.zenlemex.chatapp.live.model.RankTop3
import me.drakeet.multitype.ItemViewBinder

/**
 * 排行前三名头部；粉丝榜显示亲密度，其他榜显示贡献；空缺的名次隐藏
 */
class RankTop3ItemBinder(private val isFans: Boolean) : ItemViewBinder<RankTop3, RankTop3ItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_rank_top3, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: RankTop3) {
        val scoreRes = if (isFans) R.string.rank_fans_score else R.string.rank_score
        // Pairs each row id with its entry in place order, so the list index gives the place.
        listOf(R.id.rankTop1 to item.top1, R.id.rankTop2 to item.top2, R.id.rankTop3 to item.top3)
                .forEachIndexed { index, (id, bean) ->
                    val row = holder.itemView.findViewById<View>(id)
                    // GONE rather than INVISIBLE, so an empty place takes no room. Visibility is
                    // set both ways on every bind because a reused holder may have had a row
                    // hidden before.
                    row.visibility = if (bean == null) View.GONE else View.VISIBLE
                    // index + 1 turns the position into the shown place: the rankTop2 row, at
                    // index 1, shows place 2. The row is filled through
                    // RankNormalItemBinder.ViewHolder, so top rows and normal rows use the same
                    // bind.
                    bean?.let { RankNormalItemBinder.ViewHolder(row).bind(index + 1, it, scoreRes) }
                }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
