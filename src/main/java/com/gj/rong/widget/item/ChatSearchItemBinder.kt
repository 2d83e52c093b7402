/*
 * Renders IMUserInfo search results for a MultiType list: avatar, display name with search-key
 * matches coloured, gender/age badge, and a click callback. The binder hands its jumpBlock to each
 * ViewHolder it inflates. bind then resets every view, because holders are recycled between rows.
 */
package com.gj.rong.widget.item

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.db.model.IMUserInfo
import com.gj.basemodule.utils.TextFormatUtils
import com.gj.rong.R
import com.gj.basemodule.image.ImageLoader
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_chat_search.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.AppUtils

/**
 * jumpBlock is called with the row's item when the row is tapped.
 */
class ChatSearchItemBinder(private val jumpBlock: (IMUserInfo) -> Unit) : ItemViewBinder<IMUserInfo, ChatSearchItemBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: IMUserInfo) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup):ViewHolder {
        val root = inflater.inflate(R.layout.item_chat_search, parent, false)
        return ViewHolder(root, jumpBlock)
    }

    /**
     * Synthetic view lookups for this holder are cached in a sparse array, so ivAvatar and
     * tvNickname are not searched for again on each bind.
     */
    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(override val containerView: View, val block: (IMUserInfo) -> Unit) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {

        fun bind(data: IMUserInfo) {
            ImageLoader.getInstance().newRequest().placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).load(data.headPic).into(containerView.context, ivAvatar)
            val nick = TextFormatUtils.getDisplayName(data.nickname, data.remark)
            val spannableString = SpannableString(nick)
            // The whole name first gets the normal colour, and highlight spans are laid over it.
            spannableString.setSpan(ForegroundColorSpan(AppUtils.getColor(R.color.nickname_normal)), 0, nick.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // 文字高亮显示
            var begin = 0
            // An empty key matches nothing, so the search always moves on.
            while (data.searchKey.isNotEmpty() && begin < nick.length) {
                // This is a case-insensitive search from begin. For nick "AnnaAN" and key "an", it
                // finds 0 and then 4, after which begin equals 6 and the loop ends.
                val start = nick.indexOf(data.searchKey, begin, true)
                if (start < 0) {
                    break
                }
                spannableString.setSpan(
                    ForegroundColorSpan(AppUtils.getColor(R.color.nickname_highlight)),
                    start,
                    start + data.searchKey.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // Jumping past the match keeps matches from overlapping and makes sure the loop
                // advances.
                begin = start + data.searchKey.length
            }
            tvNickname.text = spannableString
            val enterRoomString = AppUtils.getString(R.string.enter_room)
            // System and enter-room entries never show the badge.
            if (AppUtils.getString(R.string.system_nickname) == data.nickname || enterRoomString == data.nickname) {
                tvGender.visibility = View.GONE
            } else {
                val sex = data.sex
                // A blank sex or "0" means no badge.
                if (sex.isNullOrBlank() || "0" == data.sex) {
                    tvGender.visibility = View.GONE
                } else {
                    // An age of zero or less leaves the badge text empty.
                    tvGender.text = if (data.age > 0) data.age.toString() else ""
                    tvGender.isSelected = data.sex == "2"
                    tvGender.setTextColor(AppUtils.getColor(if (tvGender.isSelected) R.color.gender_selected else R.color.gender_normal))

                    // The badge is set visible explicitly, because a recycled holder may still
                    // have it GONE.
                    tvGender.visibility = View.VISIBLE
                }
            }
            // 点击
            containerView.setOnClickListener {
                // Rapid repeat taps are dropped. The listener is replaced on each bind, so it
                // always uses this row's data.
                if (AppUtils.isFastDoubleClick()) return@setOnClickListener
                block(data)
            }
        }
    }
}
