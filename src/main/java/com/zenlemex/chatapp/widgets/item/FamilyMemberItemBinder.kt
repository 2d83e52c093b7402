/*
 * Binds family-member rows in a multitype RecyclerView list. The binder passes its mode string and
 * callback into each ViewHolder it inflates. bindData then fills the row from one
 * FamilyMemberModel: avatar, medal, name, role badge, frame, contribution, signature, and the
 * sex-and-age tag. The mode decides what the row's click does. When the mode is
 * "transferPatriarch", a row click hands the member to the callback. Otherwise, the callback is
 * reached only through the "more" control, and it shows only when the viewer's rank outranks the
 * member's.
 */
package com.zenlemex.chatapp.widgets.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.NonNull
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.chunlian.jiaoyou.R
import com.gj.basemodule.image.ImageLoader
import com.zenlemex.chatapp.model.FamilyMemberModel
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_family_member.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.AppUtils

/**
 * The type and block values are shared by every row this binder creates, so all rows in one list
 * behave in the same mode.
 */
class FamilyMemberItemBinder(val type: String, @NonNull val block: (FamilyMemberModel) -> Unit) : ItemViewBinder<FamilyMemberModel, FamilyMemberItemBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: FamilyMemberModel) {
        holder.bindData(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_family_member, parent, false)
        return ViewHolder(view,type,block)
    }

    /**
     * Synthetic view lookups are cached in a SparseArray for each holder, so repeated binds do not
     * call findViewById again.
     */
    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(override val containerView: View, val type: String, val block: (FamilyMemberModel) -> Unit) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bindData(data: FamilyMemberModel) {
            // hostIdentity is the viewer's rank and identity is the member's. For example, a host
            // of 4 and a member of 5 makes deputyManages true, while a host of 5 and a member of 4
            // makes all three flags false.
            val patriarchManages = data.hostIdentity == 1 && data.identity != 1
            val deputyManages = data.hostIdentity == 4 && data.identity != 1 && data.identity != 4
            val elderManages = data.hostIdentity == 5 && data.identity != 1 && data.identity != 4 &&  data.identity != 5
            // Transfer mode hides the "more" control even when the viewer outranks the member,
            // since the whole row reports the choice instead.
            if ("transferPatriarch" == type) {
                rlMore.visibility = View.GONE
            } else if (patriarchManages || deputyManages || elderManages) {
                rlMore.visibility = View.VISIBLE
                rlMore.setOnClickListener {
                    block(data)

                }
            }else{
                rlMore.visibility = View.GONE
            }
            ImageLoader.getInstance().newRequest().placeholder(R.drawable.tuhao_baview_tuhao_bgview).error(R.drawable.tuhao_baview_tuhao_bgview).load(data.headPic).into(containerView.context, iv_family_member_avatar)
            Glide.with(AppUtils.getContext()).load(data.familyMedal).into(icon_level)
            tvMemName.text = data.nickname
            // Identities outside 1, 3, 4 and 5 match no branch, so the badge, border and frame
            // views keep whatever state they already had.
            when (data.identity) {
                1 -> {
                    ivHostIcon.visibility = View.VISIBLE
                    ivHostIcon.setImageResource(com.lormedex.calridex.R.drawable.icon_family_zz)
                    // Identity 1 with no frame URL falls back to the ivHostBorder view and clears
                    // the frame a reused row may show; with a URL, that view is hidden and the
                    // frame image is loaded.
                    if (data.familyFrame.isNullOrEmpty()) {
                        ivHostBorder.visibility = View.VISIBLE
                        ImageLoader.getInstance().loadImage(AppUtils.getContext(), iv_family_member_family_patriarch_frame_avatar, data.familyFrame)
                    } else {
                        ivHostBorder.visibility = View.GONE
                        ImageLoader.getInstance().loadImage(AppUtils.getContext(), iv_family_member_family_patriarch_frame_avatar, data.familyFrame)
                    }
                    tvType.text = "族长"
                }
                3 -> {
                    ivHostIcon.visibility = View.GONE
                    ivHostBorder.visibility = View.GONE
                    tvType.text = "成员"
                    ImageLoader.getInstance().loadImage(AppUtils.getContext(), iv_family_member_family_patriarch_frame_avatar, data.familyFrame)
                }
                4 -> {
                    ivHostIcon.visibility = View.VISIBLE
                    ivHostIcon.setImageResource(com.lormedex.calridex.R.drawable.icon_family_sf_fzz)
                    ivHostBorder.visibility = View.GONE
                    tvType.text = "副族长"
                    ImageLoader.getInstance().loadImage(AppUtils.getContext(), iv_family_member_family_patriarch_frame_avatar, data.familyFrame)
                }
                5 -> {
                    ivHostIcon.visibility = View.VISIBLE
                    ivHostIcon.setImageResource(com.lormedex.calridex.R.drawable.icon_family_sf_zl)
                    ivHostBorder.visibility = View.GONE
                    tvType.text = "长老"
                    ImageLoader.getInstance().loadImage(AppUtils.getContext(), iv_family_member_family_patriarch_frame_avatar, data.familyFrame)
                }
            }
            // This runs after the when block so that the label's visibility follows isShowLabel,
            // whatever text the branch wrote.
            if (data.isShowLabel) {
                tvType.visibility = View.VISIBLE
            } else {
                tvType.visibility = View.GONE
            }
            tvContribute.text = AppUtils.getString(R.string.family_user_contribute, data.contribute)
            tvFamilyMemCount.text = data.signature
            // Any sex value other than 1, including 0, gets the female icon and background.
            val iconId: Int = if (data.sex == 1) R.drawable.icon_boy_social else R.drawable.icon_girl_social
            val bgId: Int = if (data.sex == 1) R.drawable.bg_chat_male else R.drawable.bg_chat_female
            val drawable = containerView.context.resources.getDrawable(iconId)
            val bgdrawable = containerView.context.resources.getDrawable(bgId)
            // setCompoundDrawables draws using the drawable's own bounds, so the bounds are set to
            // the drawable's minimum size first; a drawable with unset bounds would not show.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            tv_family_member_sex?.setCompoundDrawables(drawable, null, null, null)
            tv_family_member_sex?.setBackgroundDrawable(bgdrawable)
            tv_family_member_sex?.text = data.age.toString()
            // The listener is replaced on every bind, so a recycled row never acts on an earlier
            // member's data.
            containerView.setOnClickListener(View.OnClickListener {
                // A second tap that lands within the fast-double-click window is dropped, which
                // prevents a double callback or a double navigation.
                if (AppUtils.isFastDoubleClick()) {
                    return@OnClickListener
                }
                if ("transferPatriarch" == type) {
                    block(data)
                } else {
                    // Outside transfer mode, the tap opens the member's profile route and passes
                    // the uid under the USER_ID key.
                    ARouter.getInstance().build("/chat/OtherInfoActivity")
                            .withString("USER_ID", data.uid)
                            .navigation()
                }
            })
        }

    }
}
