// Stand-in for the Kotlin Android Extensions synthetic views of layout item_chat_search (the
// compiler plugin that generated them no longer exists): plain findViewById lookups.
package kotlinx.android.synthetic.main.item_chat_search

import android.widget.ImageView
import android.widget.TextView
import com.gj.rong.R
import kotlinx.android.extensions.LayoutContainer

val LayoutContainer.ivAvatar: ImageView get() = containerView!!.findViewById(R.id.ivAvatar)
val LayoutContainer.tvNickname: TextView get() = containerView!!.findViewById(R.id.tvNickname)
val LayoutContainer.tvGender: TextView get() = containerView!!.findViewById(R.id.tvGender)
