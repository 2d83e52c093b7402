/*
 * Builds conversations through V2TIMManager by sending one custom message per target and pinning
 * one of them, then feeds them to ConversationItemManager. The subclass forces both squares on, so
 * the expected list starts with a ChatSquare row and two FamilySquare rows. The test checks the
 * merged order, that a model given twice appears once, where insertToTop places a newly pinned
 * item, and that removing the official conversation drops its row.
 */
package com.gj.rong.conversations.provider;

import static org.junit.Assert.assertEquals;

import com.gj.rong.bean.RongModel;
import com.gj.rong.conversations.checker.ConversationExistChecker;
import com.gj.rong.conversations.handler.ConversationHandler;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ConversationItemManagerTest {

    private static void send(String to, String group) {
        // Sends an empty custom message to either a user id or a group id. The send alone gives
        // that target a conversation for the list to read.
        V2TIMManager.getMessageManager().sendMessage(V2TIMManager.getMessageManager().createCustomMessage(new byte[0]),
                to, group, 0, false, null, null);
    }

    private static Map<String, V2TIMConversation> conversations() {
        Map<String, V2TIMConversation> byTarget = new HashMap<>();
        // The map is returned straight after this call, so it holds results only if onSuccess runs
        // before getConversationList returns.
        V2TIMManager.getConversationManager().getConversationList(0, 100, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult result) {
                for (V2TIMConversation c : result.getConversationList()) {
                    // Group conversations are keyed by group id and one-to-one conversations by
                    // user id.
                    byTarget.put(c.getGroupID() != null ? c.getGroupID() : c.getUserID(), c);
                }
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        return byTarget;
    }

    private static List<Object> targets(List<?> items) {
        List<Object> out = new ArrayList<>();
        // Rows that are not RongModel, such as the square entries, are named by their class's
        // simple name.
        for (Object o : items) out.add(o instanceof RongModel ? ((RongModel) o).getTargetId() : o.getClass().getSimpleName());
        return out;
    }

    @Test
    public void keepsSquaresOfficialFamilyPinnedThenRestAndPinsAfterTheFamilies() {
        V2TIMManager.getInstance().login("order-me", "", null);
        send(OfficialConversation.officialTargetId(), null);
        send(null, "order-fam");
        send(null, "order-guest");
        send("order-pinned", null);
        send("order-a", null);
        send("order-b", null);
        // The id used to pin a one-to-one conversation is "c2c_" plus the user id.
        V2TIMManager.getConversationManager().pinConversation("c2c_order-pinned", true, null);
        Map<String, V2TIMConversation> c = conversations();

        ConversationItemManager manager = new ConversationItemManager(new ConversationHandler(), new ConversationExistChecker()) {
            @Override
            public boolean hasChatSquare() {
                return true;
            }

            @Override
            public boolean hasFamilySquare() {
                return true;
            }
        };
        // These conversations are passed in the order pinned, b, a, and the expected items keep
        // that order.
        List<V2TIMConversation> rest = Arrays.asList(c.get("order-pinned"), c.get("order-b"), c.get("order-a"));
        manager.mergeConversations(Collections.singletonList(c.get(OfficialConversation.officialTargetId())), Collections.singletonList(c.get("order-fam")),
                Collections.singletonList(c.get("order-guest")), Collections.emptyList(), rest);
        List<RongModel> models = new ArrayList<>();
        // order-b is given twice, but the expected items hold it once.
        for (String t : new String[]{OfficialConversation.officialTargetId(), "order-fam", "order-guest", "order-pinned", "order-b", "order-a", "order-b"}) {
            models.add(new RongModel(c.get(t), null));
        }
        manager.addRongModels(true, models);

        assertEquals(Arrays.asList("ChatSquare", "FamilySquare", "FamilySquare", OfficialConversation.officialTargetId(), "order-fam", "order-guest",
                "order-pinned", "order-b", "order-a"), targets(manager.getItems()));
        // Only the two unpinned conversations, order-b and order-a, are reported as bottom models.
        assertEquals(Arrays.asList("order-b", "order-a"), targets(manager.getBottomModels()));

        // Pinning order-a moves it to the end of the family block, ahead of the pinned one.
        RongModel a = (RongModel) manager.getItems().get(8);
        // Before the move, index 5 holds order-guest and index 8 holds order-a. insertToTop
        // returns 6, the slot right after order-guest, so order-a lands before order-pinned.
        assertEquals(6, manager.insertToTop(a, 8, manager.getOfficialEndIndex()));
        assertEquals(Arrays.asList("ChatSquare", "FamilySquare", "FamilySquare", OfficialConversation.officialTargetId(), "order-fam", "order-guest",
                "order-a", "order-pinned", "order-b"), targets(manager.getItems()));

        // Removing the official conversation takes its row away as well.
        manager.removeModelAt((RongModel) manager.getItems().get(3), 3);
        assertEquals(Arrays.asList("ChatSquare", "FamilySquare", "FamilySquare", "order-fam", "order-guest",
                "order-a", "order-pinned", "order-b"), targets(manager.getItems()));
    }
}
