package com.gj.rong.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gj.basemodule.db.model.GiftRecord;
import com.gj.rong.gift.GiftItem;
import com.gj.rong.model.GiftInfo;
import com.gj.rong.model.MsgUserInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/** One-to-one gift items: built from a stored record or a message's gift, and handed to the player. */
public class RongConversationGiftPlayViewModelTest {
    @Test
    public void itemsFromRecordAndGiftReachThePlayer() {
        RongConversationGiftPlayViewModel viewModel = new RongConversationGiftPlayViewModel();
        List<GiftItem> played = new ArrayList<>();
        Disposable subscription = viewModel.getOnSendGift().subscribe(played::add);

        GiftRecord record = new GiftRecord();
        record.setName("玫瑰");
        record.setPrice("12.9");
        record.setUserId("10002");
        viewModel.sendGift(viewModel.fromRecord(record));

        GiftInfo info = new GiftInfo();
        info.setNum("2");
        info.setId("7");
        info.setAndroidVapEffect("car.mp4");
        MsgUserInfo bob = new MsgUserInfo("10002", "Bob", null);
        viewModel.sendGift(viewModel.fromGiftInfo(info, bob));
        GiftItem first = viewModel.fromGiftInfoWithEffect(info, bob, "car_1.svga", 0);
        GiftItem second = viewModel.fromGiftInfoWithEffect(info, bob, "car_2.svga", 1);

        assertEquals(2, played.size());
        assertEquals(0, played.get(0).getNum());
        assertEquals(12, played.get(0).getPrice());
        assertEquals("10002", played.get(0).getSenderId());
        assertEquals("car.mp4", played.get(1).getEffect());
        assertEquals(2, played.get(1).getNum());
        assertEquals("Bob", played.get(1).getSenderName());
        assertTrue(first.compareTo(second) < 0); // a batch plays in its index order
        subscription.dispose();
    }
}
