package com.zenlemex.chatapp.model;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;

import androidx.fragment.app.FragmentActivity;

import com.gj.rong.room.RoomChatActivity;
import com.zenlemex.chatapp.activity.FamilyDetailActivity;
import com.zenlemex.chatapp.event.UserNameClickEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/** Gift broadcast lines: each type's text, the sender tap and the room-name tap. */
@RunWith(RobolectricTestRunner.class)
public class FriendGiftConvertorTest {
    public static class Taps {
        final List<String> uids = new ArrayList<>();

        @Subscribe
        public void on(UserNameClickEvent event) {
            uids.add(event.getUid());
        }
    }

    /** ARouter keeps the first test's application; routes open on this test's one. */
    @Before
    public void pointRouterAtThisApp() throws Exception {
        java.lang.reflect.Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
    }

    /** The double-tap guard keeps this test's clock time, which the next test's reset clock would fall under. */
    @After
    public void clearTapGuard() throws Exception {
        java.lang.reflect.Field last = tv.zenlemex.core.util.AppUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    private static FriendGiftModel model(int broadType, int showType, long roomId, String roomName, String giftName) {
        FriendGiftModel m = new FriendGiftModel();
        m.broadType = broadType;
        m.showType = showType;
        m.uid = "10002";
        m.uNickname = "ABCDEFG";
        m.tNickname = "Alice";
        m.roomId = roomId;
        m.roomName = roomName;
        m.giftName = giftName;
        m.img = "";
        m.num = 3;
        m.totalCoin = 1314;
        m.showValue = 1;
        return m;
    }

    private static String line(FriendGiftModel m) {
        return FriendGiftConvertor.convert(m, null).toString();
    }

    @Test
    public void eachBroadcastTypeGivesItsLineAndUnknownTypesNone() {
        FriendGiftModel social = model(1, 1, 2001L, "Evening chat", "玫瑰");
        social.vipLevel = 1;
        assertEquals("ABCDE... 在聊天室送了3个玫瑰 （价值1314钻石），速速围观   ", line(social));

        FriendGiftModel lucky = model(1, 2, 0L, null, "跑车");
        lucky.showValue = 0;
        assertEquals("ABCDE...赠送3个盲盒，爆出跑车 ，速速围观   ", line(lucky));

        FriendGiftModel king = model(1, 5, 2001L, "Evening chat", "皇冠");
        king.num = 1;
        assertEquals("ABCD...在聊天室送了1个帝王礼物皇冠 （价值1314钻石），霸气侧漏！\ufe0f", line(king));

        FriendGiftModel envelope = model(4, 0, 2001L, "Evening chat", "");
        envelope.totalCoin = 520;
        assertEquals("ABCDE...在Evening chat聊天室发520钻石红包啦，快去围观吧！", line(envelope));

        assertEquals("", line(model(1, 3, 2001L, "Evening chat", "玫瑰")));
        assertEquals("", line(model(2, 1, 2001L, "Evening chat", "玫瑰")));
    }

    private static ClickableSpan[] links(SpannableStringBuilder sb) {
        ClickableSpan[] spans = sb.getSpans(0, sb.length(), ClickableSpan.class);
        Arrays.sort(spans, Comparator.comparingInt(sb::getSpanStart));
        return spans;
    }

    @Test
    public void envelopeSenderTapPostsEventAndRoomTapOpensFamilyOrRoom() {
        Taps taps = new Taps();
        EventBus.getDefault().register(taps);
        FragmentActivity current = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        ClickableSpan[] family = links(FriendGiftConvertor.convert(model(4, 0, 20001L, "Family hall", ""), null));
        family[0].onClick(null);
        assertEquals(Arrays.asList("10002"), taps.uids);
        family[1].onClick(null);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FamilyDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("20001", opened.getStringExtra("FID_KEY"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // past the double-tap guard
        links(FriendGiftConvertor.convert(model(4, 0, 2001L, "Evening chat", ""), null))[1].onClick(null);
        opened = shadowOf(current).getNextStartedActivity();
        assertEquals(RoomChatActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2001", opened.getStringExtra(RoomChatActivity.EXTRA_ROOM_ID));
        EventBus.getDefault().unregister(taps);
    }
}
