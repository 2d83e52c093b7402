package com.zenlemex.chatapp.widgets;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chunlian.jiaoyou.R;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.zenlemex.chatapp.model.FamilyInviteModel;
import com.zenlemex.chatapp.widgets.item.FamilyInviteFollowingViewBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

@RunWith(RobolectricTestRunner.class)
public class FamilyRowsTest {

    public static class Host extends BaseMFragmentActivity {
    }

    private final BaseMFragmentActivity activity = Robolectric.buildActivity(Host.class).setup().get();
    private final List<Object> got = new ArrayList<>();

    private <T> View bind(Class<T> type, ItemViewBinder<T, ?> binder, T item) {
        MultiTypeAdapter adapter = new MultiTypeAdapter(Collections.singletonList(item));
        adapter.register(type, binder);
        FrameLayout parent = new FrameLayout(activity);
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        parent.addView(holder.itemView);
        return holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void inviteRowShowsTheUserAndReportsTheTap() {
        FamilyInviteModel model = new FamilyInviteModel("u1", "", "Ann", 2, 23);
        View row = bind(FamilyInviteModel.class, new FamilyInviteFollowingViewBinder(activity, m -> { got.add(m); return Unit.INSTANCE; }), model);
        assertEquals("Ann", text(row, R.id.tvNickName));
        assertEquals("23", text(row, R.id.tvGender));
        row.performClick();
        assertEquals(Collections.singletonList(model), got);
    }
}
