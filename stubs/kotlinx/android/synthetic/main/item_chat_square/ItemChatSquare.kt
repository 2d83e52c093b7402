// Stand-in for the Kotlin Android Extensions synthetic views of layout item_chat_square (the
// compiler plugin that generated them no longer exists): plain findViewById lookups.
package kotlinx.android.synthetic.main.item_chat_square

import android.widget.ImageView
import android.widget.TextView
import com.gj.rong.R
import kotlinx.android.extensions.LayoutContainer

val LayoutContainer.ivCover: ImageView get() = containerView!!.findViewById(R.id.ivCover)
val LayoutContainer.tvRoomName: TextView get() = containerView!!.findViewById(R.id.tvRoomName)
val LayoutContainer.tvRoomMsg: TextView get() = containerView!!.findViewById(R.id.tvRoomMsg)
val LayoutContainer.tvOnLine: TextView get() = containerView!!.findViewById(R.id.tvOnLine)
