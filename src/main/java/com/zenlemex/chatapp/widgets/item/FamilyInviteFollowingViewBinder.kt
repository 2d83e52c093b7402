/*
 * Shows FamilyInviteModel items in a multitype RecyclerView list: each row has an avatar, a
 * nickname and a gender and age badge, and tapping a row calls the supplied block with that row's
 * model. onCreateViewHolder inflates the row and hands the block to a ViewHolder, which attaches
 * its click listener once in init. Each call to bind replaces the stored model, so after a holder
 * is recycled a tap reports the item it currently shows.
 */
package com.zenlemex.chatapp.widgets.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chunlian.jiaoyou.R
import com.gj.basemodule.base.BaseMFragmentActivity
import com.zenlemex.chatapp.model.FamilyInviteModel
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_family_invite_focus.*
import com.gj.basemodule.image.ImageLoader
import me.drakeet.multitype.ItemViewBinder

class FamilyInviteFollowingViewBinder(private val context: BaseMFragmentActivity, val block: (data: FamilyInviteModel) -> Unit) : ItemViewBinder<FamilyInviteModel, FamilyInviteFollowingViewBinder.ViewHolder>() {
    /**
     * View lookups through the synthetic properties are cached per holder in a SparseArray.
     */
    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    inner class ViewHolder(override val containerView: View, val context: BaseMFragmentActivity, val block: (data: FamilyInviteModel) -> Unit) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        /**
         * Stays null until bind first runs, and the click listener ignores taps while it is null.
         */
        private var model: FamilyInviteModel? = null
        init {
            containerView.setOnClickListener(
                    object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            model?.let {
                                block(it)
                            }
                        }
                    })
        }
        fun bind(data: FamilyInviteModel) {
            this.model = data
            ImageLoader.getInstance().newBuilder().placeholder(R.drawable.tuhao_baview_tuhao_bgview)
                    .error(R.drawable.tuhao_baview_tuhao_bgview)
                    .url(data.headPic).into(containerView.context, imgHead)
            tvNickName.text = data.nickname
            // Only sex == 1 selects the male icon and background; every other value gets the
            // female ones.
            val iconGender = if (data.sex == 1) R.drawable.icon_boy_social else R.drawable.icon_girl_social
            val bgGender = if (data.sex == 1) R.drawable.bg_user_male else R.drawable.bg_user_female
            val drawable = containerView.context.resources.getDrawable(iconGender)
            val drawableBg = containerView.context.resources.getDrawable(bgGender)
            // setCompoundDrawables draws with the drawable's own bounds, so the icon is sized to
            // its minimum width and height here; otherwise its bounds stay empty.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            tvGender.setCompoundDrawables(drawable, null, null, null)
            tvGender.setBackgroundDrawable(drawableBg)
            tvGender.text = data.age.toString()
        }

    }
    override fun onBindViewHolder(holder: ViewHolder, user: FamilyInviteModel) {
        holder.bind(user)
    }
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_family_invite_focus, parent, false)
        // The binder's context and block are passed to every holder it creates.
        return ViewHolder(view, context, block)
    }
}
