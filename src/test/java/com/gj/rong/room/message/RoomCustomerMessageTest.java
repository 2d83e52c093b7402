/*
 * Encodes a room text message carrying an at-tag and an emoji code, sends it into IM group 2002 as
 * a server message from 10002, and decodes it back. The checks cover the decoded content, the
 * message-kind flags and the conversation preview. A message built from bare JSON with no extra is
 * then checked for its preview line.
 */
package com.gj.rong.room.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.conversations.MessageConvertUtils;
import com.gj.rong.message.MessageJumpInfo;
import com.gj.rong.room.RoomMessageManager;
import com.gj.rong.room.model.SimpleRoomData;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RoomCustomerMessageTest {

    @Test
    public void atMessageSurvivesTheRoomAndShowsItsPreview() {
        // The local id, IM login, group join and room data all refer to the same user and room
        // before the message is sent.
        UserInfoConfig.getInstance().id = "10001";
        V2TIMManager.getInstance().login("10001", "", null);
        V2TIMManager.getInstance().joinGroup("2002", "", null);
        SimpleRoomData room = new SimpleRoomData();
        room.roomId = "2002";
        RoomMessageManager.getInstance().setRoomData(room);

        RoomMessageInfo info = new RoomMessageInfo();
        info.contentType = "TxtMsg";
        info.content = "<at>@Alice</at> hi [/u1F600]";
        info.jumps = Collections.singletonList(new MessageJumpInfo());
        RoomCustomerMessage sent = RoomCustomerMessage.obtainRoomGameGifMsg("2002", info, null, room);
        // The message's content is set apart from the info's content: the decoded content comes
        // from this field, while the preview uses the info's text with the at-tags stripped.
        sent.content = "hi [/u1F600]";
        sent.getExtra().user.nickname = "Bob";
        V2TIMMessage message = V2TIMManager.getMessageManager().sendServerMessage("10002", null, "2002", sent.encode());

        RoomCustomerMessage got = (RoomCustomerMessage) MessageConvertUtils.convert2MessageContent(message);
        // The code [/u1F600] decodes to the surrogate pair of U+1F600.
        assertEquals("hi \uD83D\uDE00", got.getContent());
        assertTrue(got.isAtMsg());
        assertFalse(got.isGiftMsg() || got.isImgMsg() || got.isRedPackageMsg() || got.isOpenLiveMsg());
        assertEquals("Bob：@Alice hi \uD83D\uDE00", got.getConversationShow("2002", "10002").toString());

        // A message without an extra still gives a preview line.
        RoomCustomerMessage bare = new RoomCustomerMessage("{\"content\":\"x\"}".getBytes());
        assertEquals("：", bare.getConversationShow(null, "10002").toString());
        // The same bare message gives an empty preview when the second argument is 10001, the
        // signed-in id.
        assertEquals("", bare.getConversationShow(null, "10001").toString());
    }
}
