/*
 * Turns stored gift records, or incoming gift info paired with its sender, into GiftItem play
 * data, and publishes items to whoever plays them. The three builders fill missing text with ""
 * and missing numbers with "0", and truncate the price to a whole number. sendGift pushes an item
 * into a relay that is exposed read-only as onSendGift. Subscribers receive only the items sent
 * after they subscribe.
 */
package com.gj.rong.viewmodel

import androidx.lifecycle.ViewModel
import com.gj.basemodule.db.model.GiftRecord
import com.gj.rong.gift.GiftItem
import com.gj.rong.model.GiftInfo
import com.gj.rong.model.MsgUserInfo
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable

class RongConversationGiftPlayViewModel : ViewModel() {

    /**
     * A relay has no error or completion events, so a subscriber chain stays alive however many
     * gifts are sent. It does not replay earlier items.
     */
    private val _onSendGift = PublishRelay.create<GiftItem>()
    val onSendGift: Observable<GiftItem> = _onSendGift


    /**
     * Null numeric strings become "0" before parsing, but a non-numeric string still throws. The
     * price goes through Double before Int, so "12.9" becomes 12.9 and then 12.
     */
    fun fromRecord(gift: GiftRecord): GiftItem {
        return GiftItem(
            num = (gift.num ?: "0").toInt(),
            effect = gift.effect ?: "",
            comboNum = (gift.comboNum ?: "0").toInt(),
            id = (gift.id ?: "0").toInt(),
            name = gift.name ?: "",
            price = (gift.price ?: "0").toDouble().toInt(),
            imgPreview = gift.imgPreview ?: "",
            senderId = gift.userId ?: "",
            senderName = gift.userName ?: "",
            senderIcon = gift.userIcon ?: "",
            "",
            "",
            showType = gift.showType
        )
    }

    /**
     * The effect is androidEffect when it is non-empty, otherwise androidVapEffect, otherwise "".
     * For example, androidEffect "" with androidVapEffect "v" gives "v". The number fields are
     * converted with no fallback.
     */
    fun fromGiftInfo(gift: GiftInfo, user: MsgUserInfo): GiftItem {
        return GiftItem(
            num = gift.num.toInt(),
            effect = gift.androidEffect.takeIf { !it.isNullOrEmpty() } ?: gift.androidVapEffect.orEmpty(),
            comboNum = gift.comboNum.toInt(),
            id = gift.id.toInt(),
            name = gift.name ?: "",
            price = gift.price.toDouble().toInt(),
            imgPreview = gift.imgPreview ?: "",
            senderId = user.id ?: "",
            senderName = user.name ?: "",
            senderIcon = user.icon ?: "",
            "",
            "",
            showType = gift.showType
        )
    }

    /**
     * subEffect replaces the effect choice. With the clock at 1000, index 0 gives a
     * jointPlayTimestamp of 1001 and index 2 gives 1003.
     */
    fun fromGiftInfoWithEffect(gift: GiftInfo, user: MsgUserInfo, subEffect: String, index: Int): GiftItem {
        return GiftItem(
            num = gift.num.toInt(),
            effect = subEffect,
            comboNum = gift.comboNum.toInt(),
            id = gift.id.toInt(),
            name = gift.name ?: "",
            price = gift.price.toDouble().toInt(),
            imgPreview = gift.imgPreview ?: "",
            senderId = user.id ?: "",
            senderName = user.name ?: "",
            senderIcon = user.icon ?: "",
            "",
            "",
            showType = gift.showType,
            jointPlayTimestamp = System.currentTimeMillis() +1 +index // 加1并加上index，使同批入队礼物的时间戳各不相同
        )
    }

    /**
     * accept delivers to the current subscribers at once, on the caller's thread.
     */
    fun sendGift(giftPlayData: GiftItem) {
        _onSendGift.accept(giftPlayData)
    }

}
