/*
 * Robolectric test of IMRepositoryManager.findHistoryMessage, using messages sent through the
 * V2TIM message manager. Each message carries a CustomerMessage whose extra holds a msgId. The
 * test looks one up in pages of two, and checks that an id sent to a different peer is not found
 * in this peer's conversation.
 */
package im.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.gj.rong.message.CustomerMessage;
import com.gj.rong.utils.RoomDataUtils;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IMRepositoryManagerTest {

    /**
     * Encodes a CustomerMessage whose only set data is extra.msgInfo.msgId as the custom payload
     * and sends it to the user to; the null arguments pass no extra options or callback.
     */
    private static void send(String to, String msgId) {
        CustomerMessage.Extra extra = new CustomerMessage.Extra();
        extra.msgInfo = new CustomerMessage.MsgInfo();
        extra.msgInfo.msgId = msgId;
        V2TIMMessage message = V2TIMManager.getMessageManager().createCustomMessage(new CustomerMessage(null, extra).encode());
        V2TIMManager.getMessageManager().sendMessage(message, to, null, 0, false, null, null);
    }

    @Test
    public void aSentMessageIsFoundAgainByMsgIdAcrossPages() {
        // Signs in as the sender of every message below.
        V2TIMManager.getInstance().login("history-me", "", null);
        send("history-peer", "m1");
        // This id belongs to a different conversation, so the later lookup in history-peer's
        // conversation must come back empty.
        send("history-other", "m1-elsewhere");
        send("history-peer", "m2");
        send("history-peer", "m3");
        Object[] found = new Object[1];

        // Pages of two, newest first: m1 is on the second page.
        IMRepositoryManager.getInstance().findHistoryMessage("history-peer", 0, "m1", 2, result -> found[0] = result);
        // found[0] is read straight after the call, so the test relies on the callback having
        // already run by the time findHistoryMessage returns.
        CustomerMessage content = (CustomerMessage) RoomDataUtils.getMessageContent(found[0]);
        assertEquals("m1", content.getExtra().msgInfo.msgId);
        assertEquals("history-peer", ((V2TIMMessage) found[0]).getUserID());

        // found[0] still holds m1 from the first lookup, so assertNull also proves that the
        // callback ran again and delivered null.
        IMRepositoryManager.getInstance().findHistoryMessage("history-peer", 0, "m1-elsewhere", 2, result -> found[0] = result);
        assertNull(found[0]);
    }
}
