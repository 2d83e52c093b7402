package com.gj.rong.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.calridex.audiochat.onevone.viewmodel.TrtcVoiceRoom;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.effect.GJEffectView;
import com.gj.rong.R;
import com.gj.rong.room.RoomChatActivity;
import com.gj.rong.room.message.RoomCustomerMessage;
import com.gj.rong.room.message.RoomGiftInfo;
import com.gj.rong.room.message.SimpleUserInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.zenlemex.chatapp.activity.OtherInfoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import apiserver.ApiServer;
import apiserver.LocalApiServer;
import app.framework.http.request.BaseRequest;
import lib.base.core.network.ApiServiceProvider;

/** The room's gift overlay: gift messages from the room played one after the other. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomGiftPlayFragmentTest {
    private ApiServer server;

    public static class Login extends BaseRequest {
        public String username = "13800000001", password = "secret1";
    }

    @After
    public void tearDown() {
        TrtcVoiceRoom.instance.leaveRoom();
        server.stop();
    }

    private static byte[] giftMessage(String effect, String vapEffect, String name, String senderId, String sender) {
        RoomGiftInfo gift = new RoomGiftInfo();
        gift.androidEffect = effect;
        gift.androidVapEffect = vapEffect;
        gift.name = name;
        gift.giftNum = 1;
        gift.comboNum = 3;
        gift.price = 10;
        SimpleUserInfo from = new SimpleUserInfo();
        from.uid = senderId;
        from.nickname = sender;
        return RoomCustomerMessage.obtainGiftMsg("2001", gift, from, null).encode();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void roomGiftsPlayInTurnWithTheComboBanner() throws Exception {
        server = LocalApiServer.start();
        Login login = new Login();
        login.url = Consts.BASE_URL_SERVER + "/user/login";
        ApiServiceProvider.getInstance().post(login).blockingFirst();
        UserInfoConfig.getInstance().id = "10001";
        V2TIMManager.getInstance().login("10001", "", null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);

        RoomChatActivity activity = Robolectric.buildActivity(RoomChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RoomChatActivity.class).putExtra("roomId", "2001")).setup().get();
        for (int i = 0; i < 1000 && activity.getSupportFragmentManager().findFragmentById(R.id.room_gift_container) == null; i++) {
            idle(20);
            Thread.sleep(5);
        }
        ChatRoomGiftPlayFragment overlay = (ChatRoomGiftPlayFragment) activity.getSupportFragmentManager().findFragmentById(R.id.room_gift_container);
        GJEffectView effect = overlay.requireView().findViewById(R.id.effectView);

        V2TIMManager.getMessageManager().sendServerMessage("10002", null, "2001", giftMessage("", "rose.svga", "玫瑰", "10002", "Bob"));
        V2TIMManager.getMessageManager().sendServerMessage("10003", null, "2001", giftMessage("car.svga", null, "跑车", "10003", "Carol"));
        idle(50);
        assertEquals("rose.svga", effect.getPlaying());
        assertEquals(1, overlay.getGiftQueue().size());
        TextView sender = overlay.requireView().findViewById(R.id.tv_batter_sender);
        assertEquals("Bob", sender.getText().toString());
        assertEquals("x3", ((TextView) overlay.requireView().findViewById(R.id.tv_batter_num)).getText().toString());
        assertTrue(((TextView) overlay.requireView().findViewById(R.id.tv_batter_gift)).getText().toString().endsWith("玫瑰"));

        sender.performClick();
        Intent opened = null;
        for (int i = 0; i < 100 && opened == null; i++) { // the route resolves off the main thread
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(OtherInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("10002", opened.getStringExtra("USER_ID"));

        idle(3000);
        assertEquals("car.svga", effect.getPlaying());
        assertEquals("Carol", sender.getText().toString());
        assertEquals(0, overlay.getGiftQueue().size());
        idle(3000);
        assertNull(effect.getPlaying());
    }
}
