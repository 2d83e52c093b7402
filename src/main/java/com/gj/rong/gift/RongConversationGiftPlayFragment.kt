package com.gj.rong.gift

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.gj.rong.viewmodel.RongConversationGiftPlayViewModel
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

/** The gift overlay of a one-to-one chat: plays the gifts its screen's view model hands on. */
class RongConversationGiftPlayFragment : ChatGiftPlayFragment() {
    override fun subscribeGifts(savedInstanceState: Bundle?) {
        ViewModelProvider(requireActivity()).get(RongConversationGiftPlayViewModel::class.java).onSendGift
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe { showGift(it) }
    }
}
