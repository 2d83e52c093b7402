// Stand-in for the views the retired kotlin-android-extensions plugin generated for layout item_family_invite_focus:
// one property per view id, looked up with findViewById on the holder's containerView.
@file:JvmName("ItemFamilyInviteFocusKt")
package kotlinx.android.synthetic.main.item_family_invite_focus

import com.chunlian.jiaoyou.R
import kotlinx.android.extensions.LayoutContainer

val LayoutContainer.imgHead: android.widget.ImageView get() = containerView!!.findViewById(R.id.imgHead)
val LayoutContainer.tvNickName: android.widget.TextView get() = containerView!!.findViewById(R.id.tvNickName)
val LayoutContainer.tvGender: android.widget.TextView get() = containerView!!.findViewById(R.id.tvGender)
