/*
 * Turns a room gift message into a GiftItem and replaces missing text fields with empty strings.
 */
package com.gj.rong.gift

import com.gj.rong.R
import com.gj.rong.room.message.RoomCustomExtra
import io.reactivex.functions.Function
import tv.zenlemex.core.util.AppUtils

object GiftMessageMapper : Function<RoomCustomExtra, GiftItem> {
    override fun apply(t: RoomCustomExtra): GiftItem {
        // The last argument adds one millisecond plus the gift's index to the current time. For
        // example, index 2 at time T gives T+3.
        return GiftItem(
            t.gift.giftNum,
            t.gift.androidEffect.let {
                // Uses the VAP effect only when the regular effect is null or empty.
                if (it.isNullOrEmpty()) t.gift.androidVapEffect.orEmpty() else t.gift.androidEffect
            }, t.gift.comboNum, t.gift.id, t.gift.name.orEmpty(), t.gift.price, t.gift.imgPreview.orEmpty(), t.user.uid, t.user.nickname.orEmpty(), t.user.headPic.orEmpty(),
            // Without a receiver the default text is shown
            if (t.toUser == null) AppUtils.getString(R.string.msg_center_default) else t.toUser?.nickname ?: "",
            t.toUser?.uid.orEmpty(), t.gift.showType, System.currentTimeMillis() + 1L + t.gift.index
        )
    }
}
