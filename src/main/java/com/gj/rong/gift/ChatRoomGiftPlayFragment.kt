/*
 * Passes gifts from the activity-scoped RoomViewModel into the inherited animation. Each new gift
 * message is mapped to a GiftItem and shown, and the subscription is disposed at ON_DESTROY.
 */
package com.gj.rong.gift

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.gj.rong.room.RoomViewModel
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

class ChatRoomGiftPlayFragment : ChatGiftPlayFragment() {
    private lateinit var viewModel: RoomViewModel
    override fun subscribeGifts(savedInstanceState: Bundle?) {
        viewModel.onNewGiftMessage().map(GiftMessageMapper)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe {
                showGift(it)
            }
    }

    override fun setupAnimation() {
        super.setupAnimation()
        // The view model is taken from the activity, so it is shared with that activity's other
        // fragments. subscribeGifts reads this lateinit field, so setupAnimation must run first.
        viewModel = ViewModelProvider(requireActivity()).get(RoomViewModel::class.java)
    }

    companion object {
        @JvmStatic
        fun newInstance(): ChatRoomGiftPlayFragment = ChatRoomGiftPlayFragment()
    }
}
