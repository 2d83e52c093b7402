package com.gj.rong.room.itembinder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chunlian.jiaoyou.R;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.prefs.UserPrefs;
import com.gj.rong.room.RoomMessageManager;
import com.gj.rong.room.message.RoomCustomerMessage;
import com.gj.rong.room.message.RoomMessageInfo;
import com.gj.rong.room.model.SimpleRoomData;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RoomMeMsgHolderTest {

    private static V2TIMMessage send(RoomCustomerMessage content) {
        V2TIMMessage message = V2TIMManager.getMessageManager().createCustomMessage(content.encode());
        V2TIMManager.getMessageManager().sendMessage(message, null, "2003", 0, false, null, null);
        return message;
    }

    @Test
    public void ownMessagesShowSendStateRedPackageAndVipBubble() {
        UserInfoConfig.getInstance().id = "10001";
        UserInfoConfig.getInstance().nickname = "Alice";
        V2TIMManager.getInstance().login("10001", "", null);
        SimpleRoomData room = new SimpleRoomData();
        room.roomId = "2003";
        room.vipLevel = 1;
        room.mbId = 1;
        RoomMessageManager.getInstance().setRoomData(room);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = LayoutInflater.from(activity).inflate(R.layout.item_room_msg_me, null);
        RoomMeMsgHolder holder = new RoomMeMsgHolder(view, null, null, redPackage -> { }, 0);

        // A deactivated red package: disabled look, sent (no spinner, no error icon).
        UserPrefs.getInstance().deactivateRedPackage("7");
        holder.updateMessageStatus(send(RoomCustomerMessage.obtainRedPackageMsg("2003", null, 7, 100, "Lucky")), null, false, activity);
        assertEquals(View.VISIBLE, view.findViewById(R.id.rl_red_package).getVisibility());
        assertEquals(R.drawable.ic_red_package_disabled,
                shadowOf(((ImageView) view.findViewById(R.id.iv_red_package)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, view.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.iv_error).getVisibility());
        assertEquals("Alice", ((TextView) view.findViewById(R.id.layout_name)).getText().toString());

        // A VIP text message takes the bubble's colours (mbId 1: the first bubble, white text).
        RoomMessageInfo info = new RoomMessageInfo();
        info.contentType = "TxtMsg";
        info.content = "hello";
        holder.updateMessageStatus(send(RoomCustomerMessage.obtainRoomGameGifMsg("2003", info, null, room)), null, false, activity);
        TextView text = view.findViewById(R.id.tv_message);
        assertEquals("hello", text.getText().toString());
        assertEquals(Color.WHITE, text.getCurrentTextColor());
    }
}
