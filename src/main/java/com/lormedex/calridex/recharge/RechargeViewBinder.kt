/*
 * Binds each recharge product triple to a row: the second value fills the coin text and the third
 * the price text through format strings. A tap posts that same triple on the default EventBus,
 * where RechargePresenterImpl.onItemChosen receives it.
 */
package com.lormedex.calridex.recharge

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.calridex.R
import me.drakeet.multitype.ItemViewBinder
import org.greenrobot.eventbus.EventBus

/** One recharge product (id, coins, price); a tap posts it for the presenter. */
class RechargeViewBinder(private val activity: Activity) : ItemViewBinder<Triple<*, *, *>, RechargeViewBinder.VH>() {

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val coin: TextView = itemView.findViewById(R.id.tv_recharge_coin)
        val price: TextView = itemView.findViewById(R.id.tv_recharge_price)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): VH =
            VH(inflater.inflate(R.layout.item_recharge, parent, false))

    override fun onBindViewHolder(holder: VH, item: Triple<*, *, *>) {
        holder.coin.text = activity.getString(R.string.recharge_coin, item.second)
        holder.price.text = activity.getString(R.string.recharge_price, item.third)
        // The listener is replaced on every bind, so a recycled row posts the item it now shows.
        holder.itemView.setOnClickListener { EventBus.getDefault().post(item) }
    }
}
