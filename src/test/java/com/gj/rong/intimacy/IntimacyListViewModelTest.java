package com.gj.rong.intimacy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import com.gj.basemodule.db.model.IntimacyInfo;
import com.gj.rong.bean.RongModel;
import com.gj.rong.conversations.ConversationsData;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IntimacyListViewModelTest {

    private static List<String> targets(ConversationsData data) {
        List<String> out = new ArrayList<>();
        for (Object o : data.getConversations()) out.add(((RongModel) o).getTargetId());
        return out;
    }

    @Test
    public void aHeatUpdateBringsTheWarmedConversationIntoTheList() {
        V2TIMManager.getInstance().login("heat-me", "", null);
        for (String to : new String[]{"heat-a", "heat-b"}) {
            V2TIMManager.getMessageManager().sendMessage(V2TIMManager.getMessageManager().createCustomMessage(new byte[0]),
                    to, null, 0, false, null, null);
        }
        ViewModelStore store = new ViewModelStore();
        IntimacyListViewModel viewModel = new ViewModelProvider(store, new ViewModelProvider.NewInstanceFactory())
                .get(IntimacyListViewModel.class);
        List<ConversationsData> seen = new ArrayList<>();
        viewModel.getItems().subscribe(seen::add);

        viewModel.refreshConversations();
        assertEquals(Collections.emptyList(), targets(seen.get(seen.size() - 1)));

        IntimacyHeatNotifier.update(Collections.singletonList(new IntimacyInfo("heat-b", 5)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("heat-b"), targets(seen.get(seen.size() - 1)));
        store.clear();
    }

    @Test
    public void pinningMovesARowFirstAndReadingItLeavesTheOtherAsLatestUnread() {
        V2TIMManager.getInstance().login("pin-me", "", null);
        for (String from : new String[]{"pin-a", "pin-b"}) {
            V2TIMManager.getMessageManager().sendServerMessage(from, "pin-me", null, new byte[0]);
        }
        IntimacyHeatNotifier.update(Arrays.asList(new IntimacyInfo("pin-a", 1), new IntimacyInfo("pin-b", 1)));
        ViewModelStore store = new ViewModelStore();
        IntimacyListViewModel viewModel = new ViewModelProvider(store, new ViewModelProvider.NewInstanceFactory())
                .get(IntimacyListViewModel.class);
        List<ConversationsData> seen = new ArrayList<>();
        viewModel.getItems().subscribe(seen::add);
        viewModel.refreshConversations();
        assertEquals(Arrays.asList("pin-b", "pin-a"), targets(seen.get(seen.size() - 1)));

        RongModel a = (RongModel) seen.get(seen.size() - 1).getConversations().get(1);
        viewModel.setConversationTop(a, true);
        assertEquals(Arrays.asList("pin-a", "pin-b"), targets(seen.get(seen.size() - 1)));

        viewModel.markConversationRead(a);
        viewModel.bindLatestUnreadPos();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(1), viewModel.getLatestUnreadPos().getValue());
        store.clear();
    }
}
