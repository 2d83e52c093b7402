package com.gj.rong.gift

import android.view.View
import android.widget.TextView
import com.gj.effect.GJEffectView
import com.gj.rong.R
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.PriorityBlockingQueue

/**
 * Plays queued gifts one at a time: each over the effect view, with the combo banner (sender,
 * receiver, gift, count) shown beside it; the next one starts when the effect ends. When not
 * enabled no gift is queued; a limit above 0 caps how many gifts may wait.
 */
class GiftAnimation(private val enabled: Boolean, private val limit: Int) {
    val queue = PriorityBlockingQueue<GiftItem>()

    /** The gift playing now, or null. */
    var current: GiftItem? = null
        private set

    private var effectView: GJEffectView? = null
    private var showBatterStub: (() -> Unit)? = null
    private var userClick: ((String) -> Unit)? = null
    private var batter: View? = null
    private var released = false

    fun setEffectView(view: GJEffectView?) {
        effectView = view
    }

    fun setShowBatterStubAction(action: () -> Unit) {
        showBatterStub = action
    }

    fun setUserClickAction(action: (String) -> Unit) {
        userClick = action
    }

    /** Finds the combo banner once its stub has been inflated into [root]. */
    fun attachRootView(root: View?) {
        batter = root?.findViewById(R.id.layout_gift_batter)
        batter?.findViewById<View>(R.id.tv_batter_sender)?.setOnClickListener {
            current?.let { gift -> userClick?.invoke(gift.senderId) }
        }
    }

    fun addGift(gift: GiftItem) {
        offer(gift)
        playNext()
    }

    fun addAll(gifts: LinkedBlockingQueue<GiftItem?>) {
        gifts.forEach { if (it != null) offer(it) }
        playNext()
    }

    fun stop() {
        queue.clear()
        current = null
        effectView?.cancel()
        batter?.visibility = View.GONE
    }

    fun release() {
        released = true
        stop()
        effectView = null
        batter = null
    }

    private fun offer(gift: GiftItem) {
        if (enabled && !released && (limit <= 0 || queue.size < limit)) queue.add(gift)
    }

    private fun playNext() {
        if (current != null) return
        val gift = queue.poll() ?: return
        current = gift
        showBatterStub?.invoke()
        batter?.let {
            it.findViewById<TextView>(R.id.tv_batter_sender).text = gift.senderName
            it.findViewById<TextView>(R.id.tv_batter_gift).text =
                it.context.getString(R.string.gift_batter_text, gift.receiverName, gift.name)
            it.findViewById<TextView>(R.id.tv_batter_num).text = "x${maxOf(gift.comboNum, gift.num)}"
            it.visibility = View.VISIBLE
        }
        val view = effectView
        if (view == null) {
            current = null
            playNext()
            return
        }
        view.play(gift.effect, gift.name) {
            current = null
            batter?.visibility = View.GONE
            playNext()
        }
    }
}
