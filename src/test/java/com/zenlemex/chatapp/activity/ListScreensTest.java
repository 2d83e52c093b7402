/*
 * Robolectric tests that check the lists on the app's screens against a LocalApiServer: the
 * moments feed with its picture grids and publishing, the who-likes-me list, and the family square
 * and family detail pages. Setup signs the first test account in over HTTP, sets the config flags
 * and builds the main activity, so each test starts signed in. Teardown destroys that activity and
 * stops the server. Small helpers find a page's list as the first child of the content view,
 * scroll a row into view, read a row's text and pick an item in a member's action dialog. Results
 * arrive asynchronously, so each check waits with LocalApiServer.await before it asserts.
 */
package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.chunlian.jiaoyou.R;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.prefs.UserPrefs;
import com.gj.basemodule.ui.SingleTabWidget;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.bean.MessageListEvent;
import com.gj.rong.utils.MessageClickBus;
import com.lormedex.calridex.imagebrowser.ImageBrowserActivity;
import com.gj.rong.activity.RongConversationActivity;
import com.lormedex.calridex.user.model.WhoLikeMeData;
import com.zenlemex.chatapp.dynamic.activity.PublishDynamicActivity;
import com.zenlemex.chatapp.dynamic.model.DynamicBean;
import com.zenlemex.chatapp.dynamic.ui.DynamicNineGridLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;

import apiserver.ApiServer;
import apiserver.LocalApiServer;
import app.framework.http.request.BaseRequest;
import lib.base.core.network.ApiServiceProvider;
import me.drakeet.multitype.MultiTypeAdapter;

/** The lists that the screens the app opens host, against the API stand-in, Alice signed in. */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {
    private ApiServer server;
    private ActivityController<ChatMainActivity> main;

    @Before
    public void signIn() throws Exception {
        server = LocalApiServer.start();
        BaseRequest request = new BaseRequest();
        request.url = Consts.BASE_URL_SERVER + "/user/login?username=13800000001&password=secret1";
        // blockingFirst holds setup until the login reply arrives, so the main activity is built
        // only after sign-in.
        ApiServiceProvider.getInstance().post(request).blockingFirst();
        UserPrefs.getInstance().setLogged(true);
        // These config values are set before the main activity is built, so its tabs are laid out
        // with them.
        AppConfig.getInstance().checkMode = 0;
        AppConfig.getInstance().showDynamic = 1;
        main = Robolectric.buildActivity(ChatMainActivity.class).setup();
    }

    @After
    public void stop() {
        // The activity goes through pause, stop and destroy before the server stops.
        main.pause().stop().destroy();
        server.stop();
    }

    /** The row at position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // Scrolling and then idling lets RecyclerView lay out and bind the row; for a position
        // that is not bound, findViewHolderForAdapterPosition returns null and reading itemView
        // would throw.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void momentsTabListsMomentsWithTheirGridsAndComments_andShowsOnePublished() throws Exception {
        SingleTabWidget tabs = main.get().findViewById(R.id.main_tabs);
        tabs.setCurrentTab(ChatMainActivity.dynamicTab);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.get().findViewById(R.id.recyclerView);
        MultiTypeAdapter adapter = (MultiTypeAdapter) list.getAdapter();
        // The feed loads in the background, so the test waits for all four items: three moments
        // and one comment row.
        LocalApiServer.await(() -> adapter.getItemCount() == 4);

        // Newest first: nine pictures in a 3x3 grid, four in 2x2, one large, then the first one's comment.
        DynamicNineGridLayout nine = row(list, 0).findViewById(R.id.ngImages);
        // Grid positions are derived from the first cell's width and the layout's gap. In the 3x3
        // grid the ninth child, index 8, sits in column 2 and row 2, so its left and top both
        // equal 2 * (cell + gap).
        int cell = nine.getChildAt(0).getWidth(), gap = nine.getGap();
        assertEquals(9, nine.getChildCount());
        assertEquals(2 * (cell + gap), nine.getChildAt(8).getLeft());
        assertEquals(2 * (cell + gap), nine.getChildAt(8).getTop());
        DynamicNineGridLayout four = row(list, 1).findViewById(R.id.ngImages);
        assertEquals(4, four.getChildCount());
        // In the 2x2 grid, index 3 is in column 1 (left = cell + gap), and index 2 starts the
        // second row at left 0.
        assertEquals(cell + gap, four.getChildAt(3).getLeft());
        assertEquals(0, four.getChildAt(2).getLeft());
        DynamicNineGridLayout one = row(list, 2).findViewById(R.id.ngImages);
        assertEquals(1, one.getChildCount());
        // A single picture is 192 dp, converted to pixels by density and rounded by adding 0.5
        // before truncation; at density 2.0 that gives 384.5, truncated to 384 px.
        assertEquals((int) (192 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density + 0.5f),
                one.getChildAt(0).getWidth());
        assertEquals("Alice: Lovely!", ((TextView) row(list, 3)).getText().toString());
        // Tapping the fifth picture (index 4) must open the image browser with that index as its
        // starting position.
        nine.getChildAt(4).performClick();
        Intent browse = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ImageBrowserActivity.class.getName(), browse.getComponent().getClassName());
        assertEquals(4, browse.getIntExtra("init_show_position", -1));

        // Publish: text and two picked images.
        main.get().findViewById(R.id.tvPublish).performClick();
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        PublishDynamicActivity publish = Robolectric.buildActivity(PublishDynamicActivity.class, open).setup().get();
        ((EditText) publish.findViewById(R.id.etContent)).setText("Picnic");
        publish.findViewById(R.id.tvPickPhotos).performClick();
        // The picker is started for a result, and the test answers it itself with two file URIs
        // written to the cache directory.
        Intent pick = shadowOf(publish).getNextStartedActivityForResult().intent;
        ClipData picked = null;
        for (String name : new String[]{"p1.jpg", "p2.jpg"}) {
            File image = new File(publish.getCacheDir(), name);
            Files.write(image.toPath(), new byte[]{1, 2, 3});
            // The first file creates the ClipData and each later file is added as an item, so the
            // result carries both in order.
            if (picked == null) picked = ClipData.newRawUri("", Uri.fromFile(image));
            else picked.addItem(new ClipData.Item(Uri.fromFile(image)));
        }
        Intent result = new Intent();
        result.setClipData(picked);
        // Delivering RESULT_OK with the clip data must put two entries in the photo list.
        shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, result);
        assertEquals(2, ((RecyclerView) publish.findViewById(R.id.rvPhotos)).getAdapter().getItemCount());
        publish.findViewById(R.id.tvPublish).performClick();

        // After publishing, the feed grows to five items, and the new moment sits at index 0 with
        // the typed text, the signed-in nickname and a two-picture grid.
        LocalApiServer.await(() -> adapter.getItemCount() == 5);
        DynamicBean mine = (DynamicBean) adapter.getItems().get(0);
        assertEquals("Picnic", mine.getContent());
        assertEquals("Alice", mine.getNickName());
        assertEquals(2, ((DynamicNineGridLayout) row(list, 0).findViewById(R.id.ngImages)).getChildCount());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void whoLikesMeListsTheTwoLikers_aRowOpensTheChat_aGreetingTurnsToTalk() throws Exception {
        // The page is built directly from an intent made on the main activity, not reached through
        // a click.
        WhoLikeMeActivity page = Robolectric.buildActivity(WhoLikeMeActivity.class, new Intent(main.get(), WhoLikeMeActivity.class)).setup().get();
        RecyclerView list = list(page);
        LocalApiServer.await(() -> list.getAdapter().getItemCount() == 2);

        View bob = row(list, 0), carol = row(list, 1);
        assertEquals("Bob", text(bob, R.id.tvNickname));
        // The date text keeps a trailing space after the day; the time is shown in its own view.
        assertEquals("2026-12-01 ", text(bob, R.id.tvDate));
        assertEquals("21:05", text(bob, R.id.tvTime));
        assertEquals("Carol", text(carol, R.id.tvNickname));
        assertEquals("08:40", text(carol, R.id.tvTime));

        bob.performClick();
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(RongConversationActivity.class.getName(), chat.getComponent().getClassName());
        // A row click opens the conversation with that liker's uid as the extra.
        assertEquals("10002", chat.getStringExtra(RongConversationActivity.EXTRA_UID));

        carol.findViewById(R.id.btnPickup).performClick();
        // The item object is taken from the adapter so that its greeting flag can be polled until
        // the server's reply sets it to 1.
        WhoLikeMeData greeted = (WhoLikeMeData) ((MultiTypeAdapter) list.getAdapter()).getItems().get(1);
        LocalApiServer.await(() -> greeted.isManualGreet() == 1);
        assertEquals(1, greeted.isManualGreet());
    }

    /** The activity started last from started, built and set up. */
    private static <T extends Activity> T next(Activity started, Class<T> type) {
        Intent intent = shadowOf(started).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static RecyclerView list(Activity page) {
        // Takes the first child of android.R.id.content as the RecyclerView; a layout with another
        // root would fail the cast.
        return (RecyclerView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static void chooseAction(View member, int item) {
        member.findViewById(R.id.rlMore).performClick();
        AlertDialog actions = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks the list item in the latest dialog, passing the index as both position and id.
        actions.getListView().performItemClick(null, item, item);
    }

    @Test
    public void familySquareListsTheFamily_joinAsks_itsPageListsTheMembersWithTheirActions() throws Exception {
        // Posting a message-list event with this key makes the main activity start the family
        // square, which next then builds.
        MessageClickBus.getInstance().post(new MessageListEvent("familyPlaza"));
        FamilySquareActivity square = next(main.get(), FamilySquareActivity.class);
        RecyclerView families = list(square);
        LocalApiServer.await(() -> families.getAdapter().getItemCount() == 1);
        View family = row(families, 0);
        assertEquals("Night owls", text(family, R.id.tvFamilyName));
        family.findViewById(R.id.tvFamilyJoin).performClick();
        // The first join is confirmed by a toast; the second join gets the server's error text as
        // the toast instead.
        LocalApiServer.await(() -> square.getString(R.string.family_apply_sent).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(square.getString(R.string.family_apply_sent), ShadowToast.getTextOfLatestToast());
        // A second ask is refused, and its error shows instead.
        family.findViewById(R.id.tvFamilyJoin).performClick();
        LocalApiServer.await(() -> "already applied".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("already applied", ShadowToast.getTextOfLatestToast());

        family.performClick();
        RecyclerView members = list(next(square, FamilyDetailActivity.class));
        LocalApiServer.await(() -> members.getAdapter().getItemCount() == 1);
        assertEquals("Bob", text(row(members, 0), R.id.tvMemName));
        // The expected age is computed the same way as in the app, in whole years from the
        // birthday to today, so the check does not go stale over time.
        assertEquals(String.valueOf(Period.between(LocalDate.of(1995, 9, 12), LocalDate.now()).getYears()),
                text(row(members, 0), R.id.tv_family_member_sex));
        // On this view the type label is hidden for the listed member.
        assertEquals(View.GONE, row(members, 0).findViewById(R.id.tvType).getVisibility());

        // Alice takes Bob's invite; Bob, the patriarch, makes her an elder, then removes her.
        MessageListEvent invite = new MessageListEvent("familyInvite");
        invite.uid = UserInfoConfig.getInstance().id;
        invite.data = "4001";
        invite.extraId = "3001";
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the fast-tap window
        MessageClickBus.getInstance().post(invite);
        // Waits until handling the invite has started an activity; peek leaves the intent queued
        // so that next can consume it after the account switch.
        LocalApiServer.await(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
        BaseRequest request = new BaseRequest();
        request.url = Consts.BASE_URL_SERVER + "/user/login?username=13800000002&password=secret2";
        // The second account signs in before the detail page is built, so the page's requests
        // carry that account's session.
        ApiServiceProvider.getInstance().post(request).blockingFirst();
        RecyclerView bobsView = list(next(main.get(), FamilyDetailActivity.class));
        LocalApiServer.await(() -> bobsView.getAdapter().getItemCount() == 2);
        // On this view the first row has no more-actions button, and the second row, the joined
        // member, shows the member label.
        assertEquals(View.GONE, row(bobsView, 0).findViewById(R.id.rlMore).getVisibility());
        assertEquals("成员", text(row(bobsView, 1), R.id.tvType));
        assertEquals(View.VISIBLE, row(bobsView, 1).findViewById(R.id.tvType).getVisibility());
        // Action item 1 changes the member's label to the elder label, and action item 3 then
        // removes the member, leaving one row.
        chooseAction(row(bobsView, 1), 1);
        LocalApiServer.await(() -> "长老".equals(text(row(bobsView, 1), R.id.tvType)));
        assertEquals("长老", text(row(bobsView, 1), R.id.tvType));
        chooseAction(row(bobsView, 1), 3);
        LocalApiServer.await(() -> bobsView.getAdapter().getItemCount() == 1);
        assertEquals(1, bobsView.getAdapter().getItemCount());
    }
}
