package com.zenlemex.chatapp.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chunlian.jiaoyou.R;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.rong.activity.RongConversationActivity;
import com.lormedex.calridex.user.model.WhoLikeMeData;
import com.opensource.svgaplayer.SVGAImageView;
import com.zenlemex.chatapp.model.FamilyInviteModel;
import com.zenlemex.chatapp.model.FamilyMemberModel;
import com.zenlemex.chatapp.model.response.FamilyCreateResponse;
import com.zenlemex.chatapp.widgets.item.FamilyInviteFollowingViewBinder;
import com.zenlemex.chatapp.widgets.item.FamilyMemberItemBinder;
import com.zenlemex.chatapp.widgets.item.FamilySquareItemBinder;
import com.zenlemex.chatapp.widgets.item.WhoLikeMeItemViewBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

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

    @Test
    public void memberRowShowsRoleAndMoreOnlyToHigherRanks() {
        FamilyMemberModel vice = new FamilyMemberModel("u2", "", "Bo", "", "", "hi", 1, 4, 1, 30, "120", true);
        View row = bind(FamilyMemberModel.class, new FamilyMemberItemBinder("", m -> { got.add(m); return Unit.INSTANCE; }), vice);
        assertEquals("Bo", text(row, R.id.tvMemName));
        assertEquals("副族长", text(row, R.id.tvType));
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivHostIcon).getVisibility());
        assertEquals("hi", text(row, R.id.tvFamilyMemCount));
        assertTrue(text(row, R.id.tvContribute).contains("120"));
        row.findViewById(R.id.rlMore).performClick();
        assertEquals(Collections.singletonList(vice), got);

        FamilyMemberModel patriarch = new FamilyMemberModel("u3", "", "Cy", "", "", "", 5, 1, 2, 40, "9", false);
        row = bind(FamilyMemberModel.class, new FamilyMemberItemBinder("transferPatriarch", m -> { got.add(m); return Unit.INSTANCE; }), patriarch);
        assertEquals(View.GONE, row.findViewById(R.id.rlMore).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivHostBorder).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tvType).getVisibility());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the fast-tap window
        row.performClick();
        assertEquals(patriarch, got.get(1));
    }

    @Test
    public void squareRowShowsTheFamilyPlaysItsVoiceAndReportsJoinAndTap() {
        List<Object> joins = new ArrayList<>();
        FamilyCreateResponse family = new FamilyCreateResponse("f1", "", "Moon", "We sing", "", "", "", "1", false, true, "88", 12);
        View row = bind(FamilyCreateResponse.class, new FamilySquareItemBinder("day", f -> { joins.add(f); return Unit.INSTANCE; }, f -> { got.add(f); return Unit.INSTANCE; }), family);
        assertEquals("Moon", text(row, R.id.tvFamilyName));
        assertTrue(text(row, R.id.tvFamilyContribute).contains("88"));
        assertTrue(text(row, R.id.tvFamilyMemCount).contains("12"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivVisitorLabel).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.ivFamilyMedal).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.rlChatting).getVisibility());
        SVGAImageView voice = row.findViewById(R.id.svgaVoice);
        assertEquals(View.VISIBLE, voice.getVisibility());
        assertTrue(voice.isAnimating());
        assertEquals(View.GONE, row.findViewById(R.id.ivVoice).getVisibility());
        row.findViewById(R.id.tvFamilyJoin).performClick();
        row.performClick();
        assertEquals(Collections.singletonList(family), joins);
        assertEquals(Collections.singletonList(family), got);
    }

    @Test
    public void whoLikesMeRowShowsTheVisitAndOpensTheChatOnceGreeted() {
        long now = System.currentTimeMillis();
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(now);
        WhoLikeMeData data = new WhoLikeMeData("u9", "", "Dee", time, now, 1, "2", 27, true, true);
        View row = bind(WhoLikeMeData.class, new WhoLikeMeItemViewBinder(activity, d -> { got.add(d); return Unit.INSTANCE; }), data);
        assertEquals("Dee", text(row, R.id.tvNickname));
        assertEquals(time.substring(11, 16), text(row, R.id.tvTime));
        assertEquals(activity.getString(com.lormedex.calridex.R.string.today), text(row, R.id.tvDate));
        assertEquals("27", text(row, R.id.tvGender));
        assertTrue(row.findViewById(R.id.tvGender).isSelected());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivIsAuth).getVisibility());
        row.performClick();
        assertEquals(Collections.singletonList(data), got);

        row.findViewById(R.id.btnPickup).performClick();
        assertEquals(RongConversationActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
