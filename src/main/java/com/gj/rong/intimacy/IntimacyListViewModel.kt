/*
 * Holds the state of an intimacy conversation list and hands all list work to an
 * IntimacyConversationListProvider. The provider's callbacks are republished through replay
 * relays, and its lookups through LiveData. Heat updates from IntimacyHeatNotifier and EventBus
 * events received on the main thread turn into provider refreshes or updates. The EventBus
 * registration and the Rx subscriptions are made when the model is created and undone in
 * onCleared.
 */
package com.gj.rong.intimacy

import android.annotation.SuppressLint
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.im.base.events.ConversationRefreshEvent
import com.im.base.events.ConversationsUpdateEvent
import com.im.base.events.RongModelUpdateEvent
import com.log.core.LogHelper

import com.lormedex.calridex.common.ioScheduler
import com.gj.basemodule.model.OnIMVoiceMsgReadEvent
import com.gj.rong.bean.RongModel
import com.gj.rong.conversations.Changer
import com.gj.rong.conversations.ConversationsData
import com.gj.rong.conversations.AdapterUI
import com.gj.rong.conversations.ConversationUtils
import com.gj.rong.message.CustomerMessage
import com.jakewharton.rxrelay2.ReplayRelay

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class IntimacyListViewModel : ViewModel() {
    private val conversationsProvider = IntimacyConversationListProvider()

    /**
     * ReplayRelay replays every value to late subscribers, so a view that subscribes after the
     * provider has already emitted still gets the list; value gives the latest list, which the
     * voice-read handler edits.
     */
    private val _items = ReplayRelay.create<ConversationsData>()
    val items: Observable<ConversationsData> = _items

    private val _adapterDataChange = ReplayRelay.create<AdapterUI>()
    val adapterDataChange: Observable<AdapterUI> = _adapterDataChange

    private val _chatPermissionSuccess = MutableLiveData<RongModel>()
    val chatPermissionSuccess: LiveData<RongModel> = _chatPermissionSuccess

    private val _initialIntimacySuccess = ReplayRelay.create<Boolean>()
    /**
     * Gets each value that initIntimacy emits during loadConversations.
     */
    var initialIntimacySuccess: Observable<Boolean> = _initialIntimacySuccess

    /**
     * Set only by bindLatestUnreadPos, through value, which LiveData accepts only on the main
     * thread.
     */
    private val _latestUnreadPos = MutableLiveData<Int>()
    val latestUnreadPos: LiveData<Int> = _latestUnreadPos

    private var disposable = CompositeDisposable()

    /**
     * The provider callbacks are wired first, so any list the provider emits after this reaches
     * the relays.
     */
    init {
        conversationsProvider.setOnConversationsChanged {
            _items.accept(it)
        }
        conversationsProvider.setOnAdapterChanged {
            _adapterDataChange.accept(it)
        }
        // Kept in disposable so that onCleared ends the heat subscription.
        disposable.add(
            IntimacyHeatNotifier.observeHeatUpdates().subscribe {
                LogHelper.tag(TAG).log("收到更新热度消息，重新刷新。。")
                // Any heat update reloads the list with isVisibleRefresh false.
                refresh(
                    isRefresh = true,
                    isVisibleRefresh = false
                )
            }
        )

        // Registration is needed for the @Subscribe handlers below and is undone in onCleared.
        EventBus.getDefault().register(this)
    }

    fun resetConversations() {
        conversationsProvider.resetConversations()
    }

    fun deleteConversation(rongModel: RongModel) {
        conversationsProvider.deleteConversation(rongModel)
    }

    fun refreshConversations() {
        conversationsProvider.refreshConversations(true)
    }

    fun updateConversation(rongModel: RongModel) {
        conversationsProvider.updateConversation(rongModel)
    }

    /**
     * 创建 未读消息一栏 数据
     */
    fun bindLatestUnreadPos() {
        conversationsProvider.findLatestUnreadPos {
            _latestUnreadPos.value = it
        }
    }

    /**
     * Unregistering first stops EventBus events from reaching the provider after release.
     */
    override fun onCleared() {
        EventBus.getDefault().unregister(this)
        conversationsProvider.release()
        disposable.dispose()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: RongModelUpdateEvent) {
        // An event with a null model is ignored.
        event.model?.let {
            conversationsProvider.refreshConversation(it)
        }

    }

    fun hasMore(): Boolean {
        return conversationsProvider.hasMore()
    }

    fun loadMore() {
        conversationsProvider.loadMore()
    }

    @SuppressLint("CheckResult")
    fun loadConversations() {
        // The subscription is made on ioScheduler, and doOnSubscribe adds it to disposable so
        // onCleared disposes it. The provider's loadConversations call below starts right away and
        // does not wait for this result.
        conversationsProvider.initIntimacy()
            .subscribeOn(ioScheduler)
            .doOnSubscribe {
                disposable.add(it)
            }
            .subscribe {
                _initialIntimacySuccess.accept(it)
            }
        conversationsProvider.loadConversations()
    }

    /**
     * isVisibleRefresh defaults to false, the same value the heat-update refresh passes.
     */
    fun refresh(isRefresh: Boolean, isVisibleRefresh: Boolean = false) {
        conversationsProvider.refresh(isRefresh, isVisibleRefresh)
    }

    fun removeConversation(rongModel: RongModel) {
        conversationsProvider.removeConversation(rongModel)
    }

    /**
     * isToTop chooses between pinning and unpinning the conversation.
     */
    fun setConversationTop(rongModel: RongModel, isToTop: Boolean) {
        if (isToTop) {
            conversationsProvider.setConversationTop(rongModel)
        } else {
            conversationsProvider.cancelConversationTop(rongModel)
        }
    }

    fun markConversationRead(rongModel: RongModel) {
        conversationsProvider.markConversationRead(rongModel)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ConversationRefreshEvent) {
//        刷新指定conversation
        event.model.let {
            conversationsProvider.refreshConversation(it)
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ConversationsUpdateEvent) {
        // Only intimacy conversations are passed on; if none match, the provider is not called.
        val conversationList = event.conversations.filter {
            ConversationUtils.isIntimacyConversation(it)
        }
        if (conversationList.isNotEmpty()) {
            conversationsProvider.updateConversations(conversationList, event.changeType)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: OnIMVoiceMsgReadEvent) {
        Log.d("TAG", "onEventMainThread() called with: event = ${event.getCmp()}")
        // 列表数据
        val currentValue = _items.value
        // The value is null until the provider has emitted a list; in that case only the adapter
        // notification below runs.
        if (currentValue != null) {
            // The chain keeps RongModel items whose content is a CustomerMessage with a
            // voiceMsgCmp. It takes the first whose id equals the event's id and copies the
            // event's readState onto that object in place. Later matches are left unchanged.
            currentValue.conversations.filterIsInstance<RongModel>()
                .filter {
                    it.content != null && it.content is CustomerMessage
                }
                .map {
                    it.content as CustomerMessage
                }
                .filter {
                    it.getExtra()?.msgInfo?.voiceMsgCmp != null
                }
                .map {
                    it.getExtra()!!.msgInfo!!.voiceMsgCmp
                }
                .firstOrNull {
                    it.id == event.getCmp().id
                }?.let {
                    Log.d("TAG", "onEventMainThread() called 更新已读状态：${event.getCmp().readState}")
                    it.readState = event.getCmp().readState
                }
        }

        // Changer.ALL with position -1 is sent even when nothing matched, so the adapter redraws
        // every row.
        _adapterDataChange.accept(
            AdapterUI(Changer.ALL, -1)
        )
    }

    companion object {
        private const val TAG = "IntimacyListViewModel"
    }

}
