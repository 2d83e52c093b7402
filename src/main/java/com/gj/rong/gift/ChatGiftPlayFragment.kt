/*
 * Hosts a gift animation on the fragment's effect view. setupAnimation builds a GiftAnimation from
 * the overridable enabled flag and gift limit, then wires in its effect view, the combo-stub
 * reveal and user-click navigation. Later calls only pass gifts to that animation. showGift,
 * enqueueGifts, stopAnimation and onDestroyView all read the lateinit field, so they throw unless
 * setupAnimation has already run.
 */
package com.gj.rong.gift

import android.view.View
import android.view.ViewStub
import com.gj.rong.R
import com.orhanobut.logger.Logger
import com.alibaba.android.arouter.launcher.ARouter
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.effect.GJEffectView
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.PriorityBlockingQueue

open class ChatGiftPlayFragment : BaseKotlinFragment() {
    private lateinit var animation: GiftAnimation

    open fun isAnimationEnabled(): Boolean = true

    open fun getGiftLimit(): Int = 0

    open fun isNavigationBlocked(): Boolean = false

    // Empty queue until the animation has been set up
    fun getGiftQueue(): PriorityBlockingQueue<GiftItem> = if (::animation.isInitialized) animation.queue else PriorityBlockingQueue()

    protected fun showGift(gift: GiftItem) = animation.addGift(gift)

    override fun setupAnimation() {
        animation = GiftAnimation(isAnimationEnabled(), getGiftLimit())
        animation.setEffectView(requireView().findViewById<GJEffectView>(R.id.effectView))
        animation.setShowBatterStubAction {
            // The null check skips the reveal when no view with this id is left, such as after the
            // stub was already inflated.
            if (requireView().findViewById<View>(R.id.viewStubThreeGiftBatter) != null) {
                requireView().findViewById<ViewStub>(R.id.viewStubThreeGiftBatter).visibility = View.VISIBLE
                animation.attachRootView(mRootView)
            }
        }
        animation.setUserClickAction {
            navigateToUserInfo(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Release runs every time the view is destroyed, so the animation must have been created
        // before then.
        animation.release()
    }

    protected fun enqueueGifts(queue: LinkedBlockingQueue<GiftItem?>) = animation.addAll(queue)

    fun stopAnimation() = animation.stop()

    private fun navigateToUserInfo(userId: String) {
        // Subclasses that block navigation make gift clicks do nothing.
        if (isNavigationBlocked()) return
        Logger.d("点击礼物弹幕准备跳转 ... $userId")
        ARouter.getInstance().build("/chat/OtherInfoActivity")
            .withString("USER_ID", userId)
            .navigation()
    }

    override fun getLayoutId(): Int = R.layout.fragment_gift_length
}
