// Stand-in for the views the retired kotlin-android-extensions plugin generated for layout item_family_member:
// one property per view id, looked up with findViewById on the holder's containerView.
@file:JvmName("ItemFamilyMemberKt")
package kotlinx.android.synthetic.main.item_family_member

import com.chunlian.jiaoyou.R
import kotlinx.android.extensions.LayoutContainer

/**
 * Each read runs findViewById again; the plugin's generated code cached found views per container,
 * so here repeated reads cost a lookup each.
 */
val LayoutContainer.rlMore: android.view.View get() = containerView!!.findViewById(R.id.rlMore)
val LayoutContainer.iv_family_member_avatar: android.widget.ImageView get() = containerView!!.findViewById(R.id.iv_family_member_avatar)
val LayoutContainer.icon_level: android.widget.ImageView get() = containerView!!.findViewById(R.id.icon_level)
val LayoutContainer.tvMemName: android.widget.TextView get() = containerView!!.findViewById(R.id.tvMemName)
val LayoutContainer.ivHostIcon: android.widget.ImageView get() = containerView!!.findViewById(R.id.ivHostIcon)
val LayoutContainer.ivHostBorder: android.view.View get() = containerView!!.findViewById(R.id.ivHostBorder)
val LayoutContainer.iv_family_member_family_patriarch_frame_avatar: android.widget.ImageView get() = containerView!!.findViewById(R.id.iv_family_member_family_patriarch_frame_avatar)
val LayoutContainer.tvType: android.widget.TextView get() = containerView!!.findViewById(R.id.tvType)
val LayoutContainer.tvContribute: android.widget.TextView get() = containerView!!.findViewById(R.id.tvContribute)
val LayoutContainer.tvFamilyMemCount: android.widget.TextView get() = containerView!!.findViewById(R.id.tvFamilyMemCount)
val LayoutContainer.tv_family_member_sex: android.widget.TextView get() = containerView!!.findViewById(R.id.tv_family_member_sex)
