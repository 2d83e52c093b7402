package com.gj.effect

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

/**
 * Plays one gift effect at a time over the screen: the effect file through the SVGA player, with
 * the gift's name shown beneath, for [playMillis]; then hides itself and calls the end action.
 */
class GJEffectView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val player = SVGAImageView(context)
    private val label = TextView(context)
    private var onEnd: (() -> Unit)? = null
    private val finish = Runnable { stop() }

    var playMillis = 3000L

    /** What is playing now, or null. */
    var playing: String? = null
        private set

    init {
        addView(player, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(label, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        visibility = GONE
    }

    fun play(effect: String, name: String, onEnd: () -> Unit) {
        stop()
        this.onEnd = onEnd
        playing = effect.ifEmpty { name }
        label.text = name
        visibility = VISIBLE
        if (effect.isNotEmpty()) {
            SVGAParser(context).decodeFromAssets(effect, object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    player.setImageDrawable(SVGADrawable(videoItem))
                    player.startAnimation()
                }

                override fun onError() {
                    player.setImageDrawable(null)
                }
            })
        }
        postDelayed(finish, playMillis)
    }

    /** Ends the current effect at once; the end action runs. */
    fun stop() {
        removeCallbacks(finish)
        player.stopAnimation()
        player.setImageDrawable(null)
        visibility = GONE
        playing = null
        val end = onEnd
        onEnd = null
        end?.invoke()
    }

    /** Ends the current effect without running its end action. */
    fun cancel() {
        onEnd = null
        stop()
    }
}
