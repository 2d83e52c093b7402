/*
 * Turns FamilyCreateResponse entries into rows of a multitype RecyclerView list, with join and
 * open-detail actions sent back through the two callbacks. onCreateViewHolder inflates the row and
 * creates the shared SVGAParser, and onBindViewHolder passes that parser into ViewHolder.bind.
 * bind fills the logo, name, contribution text, member count, badge, frame, medal, visitor label
 * and voice-chat indicator. onBindViewHolder also puts a window-attach listener on the row, kept
 * in the view's tag, so the voice animation is decoded and started again each time the row is
 * attached. onCreateViewHolder must run before any bind, because svgaParser is lateinit.
 */
package com.zenlemex.chatapp.widgets.item

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chunlian.jiaoyou.R
import com.gj.basemodule.ui.widget.CornerImageView
import com.zenlemex.chatapp.ResourceIds
import com.zenlemex.chatapp.model.response.FamilyCreateResponse
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.gj.basemodule.image.ImageLoader
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.AppUtils

/**
 * rankType picks the contribution string: "day" and "week" have their own strings, and any other
 * value uses the all-time one. A null or empty rankType hides the contribution text.
 */
class FamilySquareItemBinder(private val rankType: String? = null,
                             private val joinBlock: (FamilyCreateResponse) -> Unit, private val toDetailBlock: (FamilyCreateResponse) -> Unit) :
    ItemViewBinder<FamilyCreateResponse, FamilySquareItemBinder.ViewHolder>() {

    /**
     * This is set again on every onCreateViewHolder call, so all holders share the most recently
     * created parser. Reading it before the first onCreateViewHolder throws
     * UninitializedPropertyAccessException.
     */
    lateinit var svgaParser: SVGAParser

    override fun onBindViewHolder(holder: ViewHolder, item: FamilyCreateResponse) {
        holder.bind(item,holder,svgaParser)
        holder.itemView.run {
          // The tag holds the listener from an earlier bind of this recycled view. Removing it
          // first keeps listeners from piling up on the row. The tag is kept for this listener
          // only, because the cast fails on any other object.
          if(tag!=null){
              removeOnAttachStateChangeListener(tag as View.OnAttachStateChangeListener)
          }
          // Restart the voice animation whenever the item is attached again
          val listener:View.OnAttachStateChangeListener=object : View.OnAttachStateChangeListener{
              override fun onViewAttachedToWindow(v: View) {

                  // Decoding happens only when the layout has svgaVoice. On success the static
                  // ivVoice icon is swapped for the animated view.
                  if( holder.containerView.findViewById<SVGAImageView>(ResourceIds.Id.svgaVoice)!=null)
                      svgaParser.decodeFromAssets("voice_ing.svga",object :SVGAParser.ParseCompletion{

                        override fun onComplete(videoItem: SVGAVideoEntity) {
                            holder.containerView.findViewById<SVGAImageView>(ResourceIds.Id.svgaVoice)?.visibility = View.VISIBLE
                            holder.containerView.findViewById<ImageView>(ResourceIds.Id.ivVoice)?.visibility = View.GONE
                            val drawable = SVGADrawable(videoItem)
                            holder.containerView.findViewById<SVGAImageView>(ResourceIds.Id.svgaVoice)?.setImageDrawable(drawable)
                            holder.containerView.findViewById<SVGAImageView>(ResourceIds.Id.svgaVoice)?.startAnimation()
                        }

                          // On a failed decode the views stay as bind left them.
                          override fun onError() {

                          }
                      })
              }

              override fun onViewDetachedFromWindow(v: View) {
              }
          }
            // The listener is added before it is saved in the tag, so the next bind of this view
            // can find it and remove it.
            addOnAttachStateChangeListener(listener)
            tag=listener
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // The parser is built from the inflater's context, so the animations follow the context of
        // the list that last created a holder.
        svgaParser=SVGAParser(inflater.context)
        return ViewHolder(
            inflater.inflate(R.layout.item_family_square, parent, false),
            rankType,
            joinBlock,
            toDetailBlock
        )
    }

    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(override val containerView: View, private val rankType: String?,
        val joinBlock: (FamilyCreateResponse) -> Unit,
        val toDetailBlock: (FamilyCreateResponse) -> Unit) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * The holder argument is the same holder that bind is called on. The lookups in the decode
         * callback are not null-checked, so the row layout must contain svgaVoice and ivVoice. The
         * animation starts whatever voiceChating is, and rlChatting alone decides whether it is
         * shown.
         */
        fun bind(data: FamilyCreateResponse, holder: FamilySquareItemBinder.ViewHolder, svgaParser: SVGAParser) {
            ImageLoader.getInstance().newRequest().placeholder(R.drawable.tuhao_baview_tuhao_bgview).error(R.drawable.tuhao_baview_tuhao_bgview).url(data.logo)
                .into(containerView.context,  containerView.findViewById<CornerImageView>(ResourceIds.Id.ivFamilyLogo))

         svgaParser.decodeFromAssets("voice_ing.svga",object :SVGAParser.ParseCompletion{

             override fun onComplete(videoItem: SVGAVideoEntity) {
                 holder.containerView.findViewById<SVGAImageView>(ResourceIds.Id.svgaVoice).visibility = View.VISIBLE
                 holder.containerView.findViewById<ImageView>(ResourceIds.Id.ivVoice).visibility = View.GONE
                 val drawable = SVGADrawable(videoItem)
                 holder.containerView.findViewById<SVGAImageView>(ResourceIds.Id.svgaVoice).setImageDrawable(drawable)
                 holder.containerView.findViewById<SVGAImageView>(ResourceIds.Id.svgaVoice)?.startAnimation()
             }

             override fun onError() {

             }
         })
            // Only the first matching branch applies, so hasFamily gives 10 ems whatever the other
            // fields are. For example, a non-empty frame with guestAccess "1" and voiceChating
            // true gives 3 ems. An empty frame with guestAccess "0" and voiceChating true matches
            // no branch and falls to 10.
            when {
                data.hasFamily -> {
                    containerView.findViewById<TextView>(ResourceIds.Id.tvFamilyName).maxEms = 10
                    containerView.findViewById<TextView>(ResourceIds.Id.tvFamilyName).ellipsize = TextUtils.TruncateAt.END

                }
                data.familyFrame.isNotEmpty()&&data.guestAccess=="1"&&data.voiceChating -> {
                    containerView.findViewById<TextView>(ResourceIds.Id.tvFamilyName).maxEms = 3
                    containerView.findViewById<TextView>(ResourceIds.Id.tvFamilyName).ellipsize = TextUtils.TruncateAt.END
                }
                data.familyFrame.isNotEmpty()&&data.guestAccess=="1"&&!data.voiceChating -> {
                    containerView.findViewById<TextView>(ResourceIds.Id.tvFamilyName).maxEms = 7
                    containerView.findViewById<TextView>(ResourceIds.Id.tvFamilyName).ellipsize = TextUtils.TruncateAt.END
                }
                data.familyFrame.isNotEmpty()&&data.guestAccess=="0"&&data.voiceChating -> {
                    containerView.findViewById<TextView>(ResourceIds.Id.tvFamilyName).maxEms = 7
                    containerView.findViewById<TextView>(ResourceIds.Id.tvFamilyName).ellipsize = TextUtils.TruncateAt.END
                }
                data.familyFrame.isEmpty()&&data.guestAccess=="1"&&data.voiceChating -> {
                    containerView.findViewById<TextView>(ResourceIds.Id.tvFamilyName).maxEms = 7
                    containerView.findViewById<TextView>(ResourceIds.Id.tvFamilyName).ellipsize = TextUtils.TruncateAt.END
                }
                else -> {
                    containerView.findViewById<TextView>(ResourceIds.Id.tvFamilyName).maxEms = 10
                    containerView.findViewById<TextView>(ResourceIds.Id.tvFamilyName).ellipsize = TextUtils.TruncateAt.END
                }
            }
            // The name is set after maxEms and ellipsize, so it is cut with an ellipsis at the
            // width chosen above.
            containerView.findViewById<TextView>(ResourceIds.Id.tvFamilyName).text = data.name
            // For example, rankType "week" gives family_contribute_week formatted with
            // data.contribute. With a null rankType the all-time string is still formatted, but
            // the next statement hides it.
            containerView.findViewById<TextView>(ResourceIds.Id.tvFamilyContribute).text = AppUtils.formatString(
                when (rankType) {
                    "day" -> {
                        R.string.family_contribute_day
                    }
                    "week" -> {
                        R.string.family_contribute_week
                    }
                    else -> {
                        R.string.family_contribute_all
                    }
                },
                data.contribute
            )
            containerView.findViewById<TextView>(ResourceIds.Id.tvFamilyContribute).visibility =
                if (TextUtils.isEmpty(rankType)) View.GONE else View.VISIBLE
            Glide.with(containerView.context).load(data.familyBadge)
                .into(containerView.findViewById<ImageView>(ResourceIds.Id.ivFamilyBadge))
            containerView.findViewById<TextView>(ResourceIds.Id.tvFamilyMemCount).text =
                AppUtils.formatString(R.string.family_member_count, data.pNum)
            containerView.findViewById<TextView>(ResourceIds.Id.tvFamilyDeclaration).text = data.announcement
            //按钮状态
            containerView.findViewById<TextView>(ResourceIds.Id.tvFamilyJoin).setOnClickListener {
                joinBlock(data)
            }
            // The label and color are reset on every bind, which overwrites any state a recycled
            // row carried over.
            containerView.findViewById<TextView>(ResourceIds.Id.tvFamilyJoin).text = AppUtils.getString(R.string.family_join)
            containerView.findViewById<TextView>(ResourceIds.Id.tvFamilyJoin).setTextColor(
                AppUtils.getColor(com.lormedex.calridex.R.color.color_main)
            )
            // Only the exact string "1" shows the visitor label. "0" and every other value hide
            // it.
            containerView.findViewById<ImageView>(ResourceIds.Id.ivVisitorLabel).visibility =
                if ("1" == data.guestAccess) View.VISIBLE else View.GONE

            // A tap anywhere on the row that is not on the join button sends the item to
            // toDetailBlock.
            containerView.setOnClickListener { toDetailBlock(data) }

            // The frame image is loaded with no check, even when familyFrame is empty.
            Glide.with(itemView.context)
                .load(data.familyFrame)
                .into(containerView.findViewById<ImageView>(ResourceIds.Id.ivFamilyFrame))

            // An empty medal string hides the medal view, so a recycled row does not keep a stale
            // medal.
            if (data.familyMedal.isNotEmpty()) {
                Glide.with(itemView.context)
                    .load(data.familyMedal)
                    .into(containerView.findViewById<ImageView>(ResourceIds.Id.ivFamilyMedal))
                containerView.findViewById<ImageView>(ResourceIds.Id.ivFamilyMedal).visibility = View.VISIBLE
            } else {
                containerView.findViewById<ImageView>(ResourceIds.Id.ivFamilyMedal).visibility = View.GONE
            }

            // rlChatting holds the voice animation views, so the animation set up above is only
            // visible while voiceChating is true.
            containerView.findViewById<RelativeLayout>(ResourceIds.Id.rlChatting).visibility = if (data.voiceChating) View.VISIBLE else View.GONE

        }
    }

    /**
     * Builds a binder without a rank type. The contribution line is then hidden and the all-time
     * string is used.
     */
    constructor(
        joinBlock: (FamilyCreateResponse) -> Unit,
        toDetailBlock: (FamilyCreateResponse) -> Unit
    ) : this(
        null,
        joinBlock, toDetailBlock
    )
}
