/*
 * Loads keep only one-to-one conversations whose peer has heat in IntimacyHeatNotifier, which
 * initIntimacy fills from the repository. A load from 0 rebuilds the rows, and loadMore appends
 * from nextSeq until finished. Each change publishes a copy of the rows, plus an AdapterUI for a
 * row or full change. Pin, delete and read go through ConversationHandler and touch rows only
 * after the SDK succeeds.
 */
package com.gj.rong.intimacy

import android.os.Handler
import android.os.Looper
import com.gj.rong.bean.RongModel
import com.gj.rong.conversations.AdapterUI
import com.gj.rong.conversations.Changer
import com.gj.rong.conversations.ConversationUtils
import com.gj.rong.conversations.ConversationsData
import com.gj.rong.conversations.checker.ConversationExistChecker
import com.gj.rong.conversations.handler.ConversationHandler
import com.gj.rong.conversations.provider.ConversationItemManager
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import im.repository.IMRepository
import io.reactivex.Observable

/**
 * The intimacy conversation list: the one-to-one conversations with intimacy heat, pinned first,
 * paged from the IM SDK into a ConversationItemManager.
 */
class IntimacyConversationListProvider {
    private val handler = ConversationHandler()
    private val itemManager = ConversationItemManager(handler, ConversationExistChecker())
    private val mainHandler = Handler(Looper.getMainLooper())
    private var onConversationsChanged: ((ConversationsData) -> Unit)? = null
    private var onAdapterChanged: ((AdapterUI) -> Unit)? = null
    /**
     * The SDK's cursor for the next page; 0 before anything is loaded.
     */
    private var nextSeq = 0L
    /**
     * Copied from each SDK result; while true, loadMore does nothing until resetConversations or a
     * load from 0 sets it again.
     */
    private var finished = false

    fun setOnConversationsChanged(block: (ConversationsData) -> Unit) {
        onConversationsChanged = block
    }

    fun setOnAdapterChanged(block: (AdapterUI) -> Unit) {
        onAdapterChanged = block
    }

    /** Fetches the heat of every one-to-one peer; emits true once it is stored, false if that failed. */
    fun initIntimacy(): Observable<Boolean> = Observable.defer {
        val ids = ArrayList<String>()
        fetch(0, Int.MAX_VALUE) { result -> result.conversationList.mapNotNullTo(ids) { it.userID } }
        if (ids.isEmpty()) {
            Observable.just(true)
        } else {
            IMRepository.getInstance().getIntimacyList(ids.joinToString(",")).map {
                IntimacyHeatNotifier.update(it)
                true
            }.onErrorReturnItem(false)
        }
    }

    fun loadConversations() = load(0, PAGE_SIZE)

    fun loadMore() {
        if (!finished) load(nextSeq, PAGE_SIZE)
    }

    fun hasMore(): Boolean = !finished

    /**
     * Either flag reloads the loaded range; with neither, a load happens only while nextSeq is 0.
     */
    fun refresh(isRefresh: Boolean, isVisibleRefresh: Boolean) = refreshConversations(isRefresh || isVisibleRefresh)

    /** Reloads as many conversations as are loaded now (a first page at least). */
    fun refreshConversations(isRefresh: Boolean) {
        // Uses nextSeq as the count with 20 as a floor: nextSeq 0 or 15 asks the SDK for 20, 45
        // asks for 45.
        if (isRefresh || nextSeq == 0L) load(0, maxOf(nextSeq.toInt(), PAGE_SIZE))
    }

    fun refreshConversation(model: RongModel) {
        val conversationId = model.timConversation?.conversationID ?: return
        V2TIMManager.getConversationManager().getConversation(conversationId, object : V2TIMValueCallback<V2TIMConversation> {
            override fun onSuccess(conversation: V2TIMConversation) =
                updateConversation(RongModel(conversation, ConversationUtils.getMessageContent(conversation.lastMessage)))

            // If the SDK cannot return the conversation, its row is dropped.
            override fun onError(code: Int, desc: String?) = removeConversation(model)
        })
    }

    fun resetConversations() {
        itemManager.clearItems()
        nextSeq = 0
        finished = false
        publish()
    }

    fun deleteConversation(model: RongModel) = handler.delete(model) { removeConversation(model) }

    fun removeConversation(model: RongModel) {
        // indexOf uses RongModel equality by target id, so a freshly built model finds the row of
        // its target.
        val index = itemManager.getItems().indexOf(model)
        if (index < 0) return
        itemManager.removeModelAt(model, index)
        publish(AdapterUI(Changer.REMOVED, index))
    }

    /** Replaces the row of the same target in place; a conversation without heat leaves the list. */
    fun updateConversation(model: RongModel) {
        val timConversation = model.timConversation
        // A model without an SDK conversation skips the heat check and stays.
        if (timConversation != null && !ConversationUtils.isIntimacyConversation(timConversation)) {
            removeConversation(model)
            return
        }
        val index = itemManager.getItems().indexOf(model)
        // A target not yet in the list causes a reload of the loaded range instead of an insert.
        if (index < 0) {
            refreshConversations(true)
            return
        }
        itemManager.getItems()[index] = model
        publish(AdapterUI(Changer.CHANGED, index))
    }

    fun updateConversations(conversations: List<V2TIMConversation>, changeType: Int) = refreshConversations(true)

    /**
     * Runs only after the SDK pinned it and only if the row is still loaded; ALL with position -1
     * redraws every row.
     */
    fun setConversationTop(model: RongModel) = handler.pin(model, true) {
        val index = itemManager.getItems().indexOf(model)
        if (index >= 0) {
            model.isTop = true
            itemManager.insertToTop(model, index)
            publish(AdapterUI(Changer.ALL, -1))
        }
    }

    fun cancelConversationTop(model: RongModel) = handler.pin(model, false) {
        val index = itemManager.getItems().indexOf(model)
        if (index >= 0) {
            model.isTop = false
            itemManager.moveToTopSection(model, index)
            publish(AdapterUI(Changer.ALL, -1))
        }
    }

    /**
     * Once the SDK marks it read, the conversation is refetched so its row gets the current unread
     * count.
     */
    fun markConversationRead(model: RongModel) = handler.markRead(model) { refreshConversation(model) }

    /** The first row with unread messages, or -1; the callback runs on the main thread. */
    fun findLatestUnreadPos(callback: (Int) -> Unit) {
        // Header items that are not RongModel are skipped; a row without an SDK conversation
        // counts as no unread.
        val pos = itemManager.getItems().indexOfFirst { it is RongModel && (it.timConversation?.unreadCount ?: 0) > 0 }
        mainHandler.post { callback(pos) }
    }

    fun release() {
        onConversationsChanged = null
        onAdapterChanged = null
        mainHandler.removeCallbacksAndMessages(null)
    }

    private fun load(from: Long, count: Int) {
        fetch(from, count) { result ->
            val page = result.conversationList.filter { ConversationUtils.isIntimacyConversation(it) }
            if (from == 0L) {
                itemManager.mergeConversations(emptyList(), emptyList(), emptyList(), emptyList(), page)
            }
            itemManager.addRongModels(from == 0L, page.map { RongModel(it, ConversationUtils.getMessageContent(it.lastMessage)) })
            // Cursor and flag come from the SDK even when the filter emptied the page.
            nextSeq = result.nextSeq
            finished = result.isFinished
            publish()
        }
    }

    private fun fetch(from: Long, count: Int, block: (V2TIMConversationResult) -> Unit) {
        V2TIMManager.getConversationManager().getConversationList(from, count, object : V2TIMValueCallback<V2TIMConversationResult> {
            override fun onSuccess(result: V2TIMConversationResult) = block(result)

            override fun onError(code: Int, desc: String?) {}
        })
    }

    private fun publish(change: AdapterUI? = null) {
        // Observers get a new ArrayList, so later changes to the manager's items do not show in
        // what they hold.
        onConversationsChanged?.invoke(ConversationsData(ArrayList(itemManager.getItems())))
        // Sent after the data, so the position refers to rows the observer already has.
        change?.let { onAdapterChanged?.invoke(it) }
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
