/*
 * Shows each image URL string as a tappable rounded image in a RecyclerView list managed by
 * MultiType's ItemViewBinder. onCreateViewHolder inflates the row and passes the binder's callback
 * to the holder, which attaches a click listener once. onBindViewHolder then loads each URL into
 * that row's image view. Every row calls the same no-argument callback, so a tap does not say
 * which image was chosen.
 */
package com.gj.rong.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.utils.Utils
import com.gj.rong.R
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder

class OtherUserInfoImgBinder(val block: () -> Unit) :

    ItemViewBinder<String, OtherUserInfoImgBinder.OtherInfoHolder>() {
    /**
     * Loads the URL with corners rounded by 5 dp converted to pixels, so the radius looks the same
     * on screens of different density.
     */
    override fun onBindViewHolder(holder: OtherInfoHolder, item: String) {
        ImageLoader.getInstance().displayRounded(
            holder.containerView.findViewById<ImageView>(R.id.iv_other_user_img).context,
            holder.containerView.findViewById<ImageView>(R.id.iv_other_user_img),
            item,
            Utils.dip2px(5f)
        )
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): OtherInfoHolder {
        val view = inflater.inflate(R.layout.item_other_user_img, parent, false)
        return OtherInfoHolder(view, block)
    }

    class OtherInfoHolder(override val containerView: View, val block: () -> Unit) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {
        init {
            // The listener is set once when the holder is created rather than on every bind, so a
            // recycled row never stacks extra listeners.
            containerView.setOnClickListener {
                block.invoke()
            }
        }
    }
}
