/*
 * Robolectric tests that bind single rows through MultiTypeAdapter, the way a RecyclerView would,
 * inside a started activity, and then check the rows. One test checks that the invite row's text
 * shows the user and that a tap reports the model. The other binds a member row with an avatar
 * frame picture, then rebinds the same view holder with a model that has none, and expects the
 * frame image to be cleared rather than left over.
 */
package com.zenlemex.chatapp.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chunlian.jiaoyou.R;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.zenlemex.chatapp.model.FamilyInviteModel;
import com.zenlemex.chatapp.model.FamilyMemberModel;
import com.zenlemex.chatapp.widgets.item.FamilyInviteFollowingViewBinder;
import com.zenlemex.chatapp.widgets.item.FamilyMemberItemBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import apiserver.LocalApiServer;
import kotlin.Unit;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

@RunWith(RobolectricTestRunner.class)
public class FamilyRowsTest {

    /**
     * Gives Robolectric.buildActivity a concrete activity class to start. The class is public and
     * static so it can be built without an enclosing test instance.
     */
    public static class Host extends BaseMFragmentActivity {
    }

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own activity,
     * taken through setup (create, start, resume) before it is used.
     */
    private final BaseMFragmentActivity activity = Robolectric.buildActivity(Host.class).setup().get();
    /**
     * Collects the models that the invite binder's tap callback hands over; the invite test
     * compares it with a one-item list.
     */
    private final List<Object> got = new ArrayList<>();

    /**
     * Runs the adapter steps a RecyclerView would run for position 0: it registers the binder for
     * the item's class, creates a holder for item 0's view type, binds it, and then attaches the
     * row to a FrameLayout. The returned view is the holder's itemView, so findViewById and
     * performClick act on the bound row.
     */
    private <T> View bind(Class<T> type, ItemViewBinder<T, ?> binder, T item) {
        MultiTypeAdapter adapter = new MultiTypeAdapter(Collections.singletonList(item));
        adapter.register(type, binder);
        FrameLayout parent = new FrameLayout(activity);
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        parent.addView(holder.itemView);
        return holder.itemView;
    }

    /**
     * Casting throws ClassCastException if the id is not a TextView, and getText fails with
     * NullPointerException if the row has no view with that id.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void inviteRowShowsTheUserAndReportsTheTap() {
        // The test expects the third argument as the nickname and the last number, 23, as the text
        // of tvGender.
        FamilyInviteModel model = new FamilyInviteModel("u1", "", "Ann", 2, 23);
        // The callback is a Kotlin function type, so the lambda must return Unit.INSTANCE; it
        // records each model it is given.
        View row = bind(FamilyInviteModel.class, new FamilyInviteFollowingViewBinder(activity, m -> { got.add(m); return Unit.INSTANCE; }), model);
        assertEquals("Ann", text(row, R.id.tvNickName));
        assertEquals("23", text(row, R.id.tvGender));
        row.performClick();
        // Equality with a one-item list means the tap reported exactly one model, the same one
        // that was bound.
        assertEquals(Collections.singletonList(model), got);
    }

    @Test
    public void aMemberRowReusedForAPatriarchWithoutAFrameShowsNoFrame() throws Exception {
        // Resolved against the working directory, so the test must run where the stubs folder is
        // reachable by this relative path.
        String frameFile = new File("stubs/apiserver/files/banner/message.png").getAbsolutePath();
        MultiTypeAdapter adapter = new MultiTypeAdapter(Collections.singletonList(
                new FamilyMemberModel("u1", "", "Ann", "", frameFile, "", 1, 3, 2, 23, "10", true)));
        adapter.register(FamilyMemberModel.class, new FamilyMemberItemBinder("", m -> Unit.INSTANCE));
        FrameLayout parent = new FrameLayout(activity);
        // Unlike bind(), this puts the parent into the activity's content view and adds the row
        // before binding, so the row is already in the window when the frame picture is bound.
        activity.setContentView(parent);
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(0));
        parent.addView(holder.itemView);
        adapter.bindViewHolder(holder, 0);
        ImageView frame = holder.itemView.findViewById(R.id.iv_family_member_family_patriarch_frame_avatar);
        // The frame picture arrives asynchronously, so the test polls until a drawable is set; the
        // assertion below fails if the wait gave up.
        LocalApiServer.await(() -> frame.getDrawable() != null);
        assertNotNull(frame.getDrawable());

        // Rebinding the same holder with a model whose frame argument is null imitates a recycled
        // row; the test expects the picture from the first bind to be removed.
        adapter.setItems(Collections.singletonList(new FamilyMemberModel("u2", "", "Bob", "", null, "", 1, 1, 1, 30, "20", true)));
        adapter.bindViewHolder(holder, 0);
        LocalApiServer.await(() -> frame.getDrawable() == null);
        assertNull(frame.getDrawable());
    }
}
