/*
 * Keeps the ordered row list behind a conversation screen: optional square header rows, then
 * official rows, family rows, pinned rows, and the remaining conversations. Subclasses turn the
 * headers on through hasChatSquare and hasFamilySquare, and headerCount, getOfficialEndIndex and
 * topSectionEnd derive the section boundaries from those flags plus officialList,
 * familyConversationSize and toTopList. mergeConversations sets those counters from fresh lists,
 * and addRongModels refills items after rebuildItems. The insert, move and remove methods must
 * keep items and the counters in step, because every index these methods compute depends on the
 * counters.
 */
package com.gj.rong.conversations.provider

import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.model.UserInfoConfig
import com.gj.rong.bean.RongModel
import com.gj.rong.conversations.checker.ConversationExistChecker
import com.gj.rong.conversations.handler.ConversationHandler
import com.gj.rong.room.model.RoomSquare
import com.tencent.imsdk.v2.V2TIMConversation
import android.util.Log

/**
 * 数据管理
 */
open class ConversationItemManager(private val conversationHandler: ConversationHandler, private val conversationExistChecker: ConversationExistChecker) {
    /**
     * Number of family rows placed after the official rows; mergeConversations sets it to 0, 1 or
     * 2, and getInsertIndex raises it only while it is below 2.
     */
    private var familyConversationSize = 0
    private var chatSquare = RoomSquare.ChatSquare()
    private var familySquare = RoomSquare.FamilySquare()
    private var familySquareTourist = RoomSquare.FamilySquare()
    private val tag = "ConversationItems"
    /**
     * Only its size is read for indexes, as the count of official rows.
     */
    private val officialList = ArrayList<V2TIMConversation>()
    /**
     * Pinned models; its size is the height of the pinned section that follows the family rows.
     */
    private val toTopList = ArrayList<RongModel>()
    private val items = ArrayList<Any>()
    private val itemCount: Int
        get() = items.size

    open fun hasChatSquare(): Boolean {
        return false
    }

    open fun hasFamilySquare(): Boolean {
        return false
    }

    /**
     * With both flags on, items becomes [chatSquare, familySquare, familySquareTourist], which
     * gives 3 rows and matches headerCount.
     */
    private fun rebuildItems() {
        items.clear()
        if (hasChatSquare()) {
            items.add(chatSquare)
        }
        if (hasFamilySquare()) {
            items.add(familySquare)
            items.add(familySquareTourist)
        }
    }

    /**
     * Writes the headers in place at the slots rebuildItems created. The empty check stops the
     * index writes from throwing before any load; for example, with only the family flag on,
     * indexes 0 and 1 are replaced.
     */
    fun updateSquare(square: RoomSquare) {
        if (items.isEmpty()) {
            return
        }
        chatSquare = square.plaza
        familySquare = square.family
        familySquareTourist = square.guestFamily
        if (hasChatSquare()) {
            items[0] = chatSquare
            if (hasFamilySquare()) {
                items[1] = familySquare
                items[2] = familySquareTourist
            }
        } else if (hasFamilySquare()) {
            items[0] = familySquare
            items[1] = familySquareTourist
        }
    }

    /**
     * A refresh resets the header rows and the duplicate checker, so the first page starts fresh
     * and later pages append to it. A targetId already seen is skipped, even when it repeats
     * inside the same list.
     */
    fun addRongModels(isRefresh: Boolean, rongModels: List<RongModel>) {
        if (isRefresh) {
            rebuildItems()
            conversationExistChecker.clear()
        }
        val temp = ArrayList<Any>()
        for (model in rongModels) {
            val isNew = conversationExistChecker.isNotExist(model.targetId)
            if (isNew) {
                conversationExistChecker.put(model.targetId, model)
            }
            if (isNew) {
                temp.add(model)
            }
        }
        items.addAll(temp)
    }

    fun clearItems() {
        items.clear()
    }

    /**
     * Keeps header rows, pinned models and non-C2C conversations, and drops unpinned one-to-one
     * rows; officialList is also emptied.
     */
    fun removeTimConversations() {
        val temp = ArrayList<Any>()
        for (model in items) {
            if (model is RongModel) {
                // type 1 is a one-to-one conversation
                if (model.isTop || model.timConversation!!.type != V2TIMConversation.V2TIM_C2C) {
                    temp.add(model)
                }
            } else {
                temp.add(model)
            }
        }
        items.clear()
        officialList.clear()
        items.addAll(temp)
    }

    /**
     * Example: with 3 headers, 1 official row and familyConversationSize going from 0 to 1 for a
     * new guest family, the result is 3 + 1 + 0 = 4. A conversation that isFid matches always gets
     * offset 0, and any other gets familyConversationSize - 1.
     */
    fun getInsertIndex(timConversation: V2TIMConversation, isNewAdd: Boolean): Int {
        if (isNewAdd && familyConversationSize < 2 && (UserInfoConfig.getInstance().isFid(timConversation.groupID) || timConversation.groupID == UserInfoConfig.getInstance().guestFid)) {
            familyConversationSize++
        }
        return headerCount + officialList.size + if (UserInfoConfig.getInstance().isFid(timConversation.groupID)) {
            0
        } else {
            familyConversationSize - 1
        }
    }

    /**
     * First index after the official and family rows, where the pinned section starts; insertToTop
     * uses it as the default target.
     */
    fun getOfficialEndIndex(): Int {
        return headerCount + officialList.size + familyConversationSize
    }

    fun getItems(): ArrayList<Any> {
        return items
    }

    /**
     * Any exception, for example when topSectionEnd is past the end of items, yields an empty
     * list.
     */
    val bottomModels: List<RongModel>
        get() = try {
            items.subList(topSectionEnd, items.size) as List<RongModel>
        } catch (e: Exception) {
            ArrayList()
        }
    val topModels: List<RongModel>
        get() = try {
            items.subList(headerCount, itemCount) as List<RongModel>
        } catch (e: Exception) {
            ArrayList()
        }
    val headerCount: Int
        get() = (if (hasChatSquare()) 1 else 0) + if (hasFamilySquare()) 2 else 0
    val toTopModels: List<RongModel>
        get() = toTopList
    /**
     * Example: 3 headers, 1 official row, 2 family rows and 2 pinned rows give 8.
     */
    val topSectionEnd: Int
        get() = getOfficialEndIndex() + toTopList.size

    /**
     * An index at or past the end appends; a negative index throws, and the error is logged and
     * swallowed.
     */
    fun insertModel(index: Int, rongModel: RongModel) {
        try {
            if (index >= items.size) {
                items.add(rongModel)
            } else {
                items.add(index, rongModel)
            }
        } catch (e: Exception) {
            Log.i(tag, "添加数据失败  " + e.message)
        }
    }

    /**
     * Replaces officialList with this single conversation, so the official count becomes 1 before
     * the row goes in.
     */
    fun insertTimConversation(index: Int, rongModel: RongModel) {
        if (rongModel.timConversation != null) {
            officialList.clear()
            officialList.add(rongModel.timConversation!!)
            insertModel(index, rongModel)
        }
    }

    /**
     * The row is removed first, so newIndex refers to the shortened list. The requested index is
     * returned even when the row was appended at the end.
     */
    fun insertToTop(rongModel: RongModel, oldIndex: Int, newIndex: Int = getOfficialEndIndex()): Int {
        if (!toTopList.contains(rongModel)) {
            toTopList.add(rongModel)
        }
        items.removeAt(oldIndex)
        if (newIndex < items.size) {
            items.add(newIndex, rongModel)
        } else {
            items.add(rongModel)
        }
        return newIndex
    }

    /**
     * Scans only the pinned list, so it is true only for a pinned targetId.
     */
    open fun containsTargetId(targetId: String): Boolean {
        var isContains = false
        for (rongModel in toTopList) {
            if (rongModel.targetId == targetId) {
                isContains = true
            }
        }
        return isContains
    }

    fun removeModel(rongModel: RongModel) {
        //移除
        if (rongModel.targetId == OfficialConversation.officialTargetId()) {
            // The official entry leaves officialList as well as items.
            officialList.clear()
        }
        items.remove(rongModel)
    }

    /**
     * Unpinning first shrinks topSectionEnd before the row leaves items.
     */
    fun removeModelAt(rongModel: RongModel, index: Int) {
        if (rongModel.isTop) {
            toTopList.remove(rongModel)
        }
        removeModel(rongModel)
    }

    fun removeItemAt(index: Int) {
        val model = items[index] as? RongModel
        if (model != null && model.targetId == OfficialConversation.officialTargetId()) {
            officialList.clear()
        }
        items.removeAt(index)
    }

    /**
     * toTopList shrinks before topSectionEnd is read, so the row lands right after the remaining
     * pinned rows, at the head of the unpinned part.
     */
    fun moveToTopSection(rongModel: RongModel, index: Int): Int {
        toTopList.remove(rongModel)
        items.removeAt(index)
        val topEndIndex = topSectionEnd
        if (topEndIndex < items.size) {
            items.add(topEndIndex, rongModel)
        } else {
            items.add(rongModel)
        }
        return topEndIndex
    }

    fun setFamilyConversationSize(size: Int) {
        Log.i("YYYYYY", "设置家族区域  $size")
        familyConversationSize = size
    }

    /**
     * Returns official, then rcTopList, then all timConversations. Pinned ones in that last list
     * are also counted in toTopList, and setToTopSize receives rcTopList plus the pinned count.
     * Without the family flag, familyConversationSize keeps its previous value.
     */
    fun mergeConversations(official: List<V2TIMConversation>,
                           timFamily: List<V2TIMConversation>,
                           timGuestFamily: List<V2TIMConversation>,
                           rcTopList: List<V2TIMConversation>,
                           timConversations: List<V2TIMConversation>): List<V2TIMConversation>{
        officialList.clear()
        officialList.addAll(official)
        toTopList.clear()

        //融云置顶
        for (v2TIMConversation in rcTopList) {
            toTopList.add(RongModel(v2TIMConversation, null))
        }


        //腾讯云置顶
        val pinnedList = timConversations.filter { it.isPinned }
        for (v2TIMConversation in pinnedList) {
            toTopList.add(RongModel(v2TIMConversation, null))
        }

        //家族
        if (hasFamilySquare()) {
            familyConversationSize = if (timFamily.isNotEmpty()) 1 else 0
            familyConversationSize = if (timGuestFamily.isNotEmpty()) familyConversationSize + 1 else familyConversationSize
        }

        conversationHandler.setToTopSize(toTopList.size)


        val list = ArrayList<V2TIMConversation>()
        list.addAll(official)
        AppConfig.getInstance().isCheckMode()
        list.addAll(rcTopList)
        list.addAll(timConversations)
        return list
    }

}
