/*
 * Turns each ChatSquareModel into a list row: onCreateViewHolder inflates item_chat_square and
 * hands the binder's click callback to a new ViewHolder, and onBindViewHolder fills that holder's
 * views from the item. Every holder this binder creates shares the same callback, and tapping a
 * row passes the model that row currently shows.
 */
package com.gj.rong.widget.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.gj.rong.R
import com.gj.rong.model.ChatSquareModel
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_chat_square.*
import me.drakeet.multitype.ItemViewBinder
import com.gj.basemodule.image.ImageLoader
import tv.zenlemex.core.util.AppUtils

class ChatSquareItemBinder(val block: (ChatSquareModel) -> Unit) : ItemViewBinder<ChatSquareModel, ChatSquareItemBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: ChatSquareModel) {
        holder.bindData(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_chat_square, parent, false)
        return ViewHolder(view, block)
    }

    /**
     * With SPARSE_ARRAY caching, the synthetic view properties (ivCover, tvRoomName and the rest)
     * are looked up once per holder and kept in a sparse array keyed by view id, so rebinding a
     * recycled row skips findViewById.
     */
    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(override val containerView: View, val block: (ChatSquareModel) -> Unit) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bindData(data: ChatSquareModel) {
            ImageLoader.getInstance().newRequest().placeholder(R.drawable.placeholder).error(R.drawable.placeholder).load(data.cover).into(containerView.context, ivCover)
            tvRoomName.text = data.roomName
            tvRoomMsg.text = data.roomMsg
            // An online room shows a fixed label, while an offline room formats memberCount into
            // offline_status; each branch also sets its own text color so a recycled row never
            // keeps the other state's color.
            if (data.isOnline) {
                tvOnLine.text = AppUtils.getString(R.string.online_status)
                tvOnLine.setTextColor(AppUtils.getColor(R.color.online_color))
            } else {
                tvOnLine.text = AppUtils.formatString(R.string.offline_status, data.memberCount)
                tvOnLine.setTextColor(AppUtils.getColor(R.color.offline_color))
            }
            // The listener is replaced on every bind, so a recycled row reports the model it is
            // bound to now, not one it showed earlier.
            containerView.setOnClickListener {
                block.invoke(data)
            }
        }
    }
}
