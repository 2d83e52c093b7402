/*
 * Drives the launcher activity under Robolectric against a local API server and checks the pages
 * and tabs it opens. Each test signs a user in through post, which uses the app's own HTTP client,
 * so the session it sets is the one the app's later requests carry. The test then starts
 * ChatMainActivity, fires an event or a click, and follows the resulting start intent with opened
 * to build the next page. Server state lasts for the whole test, so the order of posts matters:
 * gifts, video saves and logins made before or between app actions decide what the pages later
 * load.
 */
package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chunlian.jiaoyou.R;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.model.OnJump2ChatRoomRank;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.prefs.UserPrefs;
import com.gj.basemodule.ui.SingleTabWidget;
import com.gj.rong.bean.MessageListEvent;
import com.gj.rong.utils.MessageClickBus;
import com.google.gson.JsonParser;
import com.lormedex.calridex.event.OneKeyFindEvent;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.zenlemex.chatapp.adapter.OtherUserHeaderBannerAdapter;
import com.zenlemex.chatapp.dialog.OneKeyFindFilterDialog;
import com.zenlemex.chatapp.match.activity.VideoDateSettingActivity;
import com.zenlemex.chatapp.match.model.MatchUser;
import com.zenlemex.chatapp.story.activity.StoryEditActivity;
import com.zenlemex.chatapp.view.ConditionLineView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;
import apiserver.LocalApiServer;
import app.framework.http.request.BaseRequest;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import lib.base.core.network.ApiServiceProvider;
import me.drakeet.multitype.MultiTypeAdapter;
import tv.zenlemex.core.util.SpUtils;

/** The pages and tabs ChatMainActivity opens (room jump, message clicks, the one-key find, friends, dating). */
@RunWith(RobolectricTestRunner.class)
public class OpenedPagesTest {
    /**
     * One server per test, started before the test body and stopped after it.
     */
    private ApiServer server;
    /**
     * The launcher under test, built by each test and torn down in tearDown.
     */
    private ActivityController<ChatMainActivity> main;

    /**
     * After the handler is installed, every request for the computation scheduler gets a fresh
     * TestScheduler that nothing here advances; the server is started only after the config is
     * pinned.
     */
    @Before
    public void setUp() throws Exception {
        // The startup timers stay still.
        RxJavaPlugins.setComputationSchedulerHandler(s -> new TestScheduler());
        // AppConfig is reached through getInstance, so this field outlives a single test and is
        // reset before each one.
        AppConfig.getInstance().checkMode = 0;
        server = LocalApiServer.start();
    }

    @After
    public void tearDown() {
        // Walks the launcher through pause, stop and destroy in that order; main is still null if
        // a test failed before building it.
        if (main != null) main.pause().stop().destroy();
        // Undoes the scheduler handler from setUp, so later test classes get RxJava's own
        // computation scheduler.
        RxJavaPlugins.reset();
        server.stop();
    }

    /**
     * Posts to the given path under BASE_URL_SERVER through the app's ApiServiceProvider and
     * blocks for the first emission, returning the body as text. Because it shares the app's
     * client, a login sent here changes which user the app's own later requests act as; the video
     * upload test relies on this.
     */
    private static String post(String pathAndQuery) {
        BaseRequest request = new BaseRequest();
        request.url = Consts.BASE_URL_SERVER + pathAndQuery;
        // blockingFirst rethrows any error the observable emits, so a failing setup call fails the
        // test at once.
        return ApiServiceProvider.getInstance().post(request).blockingFirst();
    }

    /** Signs Alice in and starts the launcher. */
    private ChatMainActivity startAsAlice() {
        // Logs in before the launcher exists, so its first loads already run as Alice; the prefs
        // flag is set as well, and the guest test sets it to false instead.
        post("/user/login?username=13800000001&password=secret1");
        UserPrefs.getInstance().setLogged(true);
        main = Robolectric.buildActivity(ChatMainActivity.class).setup();
        // setup only drives the lifecycle; idling the main looper runs the work the startup
        // posted.
        shadowOf(Looper.getMainLooper()).idle();
        return main.get();
    }

    /** Builds the page the app started last of this class. */
    private static <T extends Activity> T opened(Class<T> page) {
        // Pops start intents off the application's queue, dropping those for other classes, until
        // one names page. That intent is then used to build page, so the page sees the same
        // extras. If nothing matches, the queue runs dry, next becomes null and the loop throws a
        // NullPointerException.
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!page.getName().equals(next.getComponent().getClassName()));
        return Robolectric.buildActivity(page, next).setup().get();
    }

    /**
     * The view under id must be a TextView or a subclass, or the cast throws.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Bob gives 1 gift in room 2001 and 5 outside any room, and Alice then gives 3 in the room.
     * Alice leads with 3 and Bob follows with 1. Had the 5 counted, Bob's 6 would lead, so the
     * order also shows that only gifts in the room count.
     */
    @Test
    public void roomRankListsTheRoomsGiftSendersInOrder() throws Exception {
        post("/user/login?username=13800000002&password=secret2");
        post("/mf/chatRoom/sendGift?roomId=2001&toUid=10001&giftId=1&giftNum=1");
        // A gift outside the room counts for no room rank.
        post("/mf/business/sendGift?toUid=10001&giftId=1&giftNum=5");
        startAsAlice();
        post("/mf/chatRoom/sendGift?roomId=2001&toUid=10002&giftId=1&giftNum=3");

        EventBus.getDefault().post(new OnJump2ChatRoomRank("2001"));
        ChatRoomRankActivity rank = opened(ChatRoomRankActivity.class);
        // Tabs 0 and 2 of the rank kinds both list the same two senders in the same order; with
        // only two senders, the third podium slot is hidden.
        for (int kind : new int[]{0, 2}) {
            ((RadioGroup) rank.findViewById(R.id.rank_kinds)).getChildAt(kind).performClick();
            // The tab click's reload goes through the main looper, so the looper must be idled
            // before the list can fill.
            shadowOf(Looper.getMainLooper()).idle();
            ViewGroup list = rank.findViewById(R.id.recyclerView);
            LocalApiServer.await(() -> list.findViewById(R.id.rankTop2) != null);
            assertEquals("Alice", text(list.findViewById(R.id.rankTop1), R.id.tvRankName));
            assertEquals("Bob", text(list.findViewById(R.id.rankTop2), R.id.tvRankName));
            assertEquals(View.GONE, list.findViewById(R.id.rankTop3).getVisibility());
        }
        // The fans rank of the room's owner, Alice, whom no one follows.
        ((RadioGroup) rank.findViewById(R.id.rank_kinds)).getChildAt(3).performClick();
        // Tab 3 is the fans rank; the bottom bar appears once it has loaded and carries the
        // no-medal text.
        shadowOf(Looper.getMainLooper()).idle();
        View bottom = rank.findViewById(R.id.rlBottom);
        LocalApiServer.await(() -> bottom.getVisibility() == View.VISIBLE);
        assertEquals(rank.getString(com.lormedex.calridex.R.string.rank_fans_no_medal), text(bottom, R.id.tvMyFansRank));

        // Bob's room, where no one has sent a gift, shows the empty state.
        EventBus.getDefault().post(new OnJump2ChatRoomRank("10002"));
        // A second ChatRoomRankActivity is built from the new start intent; after this point rank
        // is used only for getString.
        TextView none = opened(ChatRoomRankActivity.class).findViewById(R.id.tvEmpty);
        LocalApiServer.await(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals(rank.getString(com.lormedex.calridex.R.string.rank_no_data), none.getText().toString());
    }

    /**
     * With dating off and no video on record, the stats read 0, 0, 0 and turning the switch on is
     * refused. After a picked file is uploaded, the same switch stays on and the server reports
     * datingStatus 1.
     */
    @Test
    public void theVideoDateSwitchIsRefusedWithoutADatingVideoAndOpensWithOne() throws Exception {
        startAsAlice();
        // Puts the shared config in a known off state, so the page opens with the switch
        // unchecked.
        UserInfoConfig.getInstance().switchVideoDate(false);
        MessageClickBus.getInstance().post(new MessageListEvent("videoDating"));
        VideoDateSettingActivity page = opened(VideoDateSettingActivity.class);
        TextView statistics = page.findViewById(R.id.video_date_statistics);
        // The statistics text is empty until the page fills it, so a length above 0 marks the load
        // as done.
        LocalApiServer.await(() -> statistics.length() > 0);
        assertEquals(page.getString(R.string.video_date_statistics, 0, 0, 0), statistics.getText().toString());
        assertEquals(page.getString(R.string.video_date_no_video), text(page.getWindow().getDecorView(), R.id.video_date_video));

        Switch open = page.findViewById(R.id.video_date_switch);
        open.performClick();
        // The click checks the switch, and the page unchecks it again when it refuses, so waiting
        // for !isChecked waits for that refusal.
        LocalApiServer.await(() -> !open.isChecked());
        assertEquals("upload a dating video first", ShadowToast.getTextOfLatestToast());

        // A picked video is uploaded with its first frame as the cover, and shows once saved.
        while (shadowOf(page).getNextStartedActivityForResult() != null) ; // the page's own start
        // The drain loop above empties the for-result queue, so the next entry can only come from
        // this upload click.
        page.findViewById(R.id.video_date_upload).performClick();
        // peek leaves the entry queued, so the get below still returns it.
        LocalApiServer.await(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals("video/*", pick.intent.getType());
        // Three arbitrary bytes are enough, because the cover frame comes from the shadow
        // retriever registered next, not from decoding the file.
        File picked = new File(page.getCacheDir(), "picked");
        Files.write(picked.toPath(), new byte[]{1, 2, 3});
        // Registers a 4×4 bitmap as the frame at time 0 for this URI, so the page's first-frame
        // lookup finds a cover.
        ShadowMediaMetadataRetriever.addFrame(page, Uri.fromFile(picked), 0, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // Answers the picker's intent with RESULT_OK and the file's URI, as a real picker would.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        LocalApiServer.await(() -> text(page.getWindow().getDecorView(), R.id.video_date_video).endsWith("date_video.mp4"));
        String alices = datingVideo();
        assertTrue(alices.startsWith(Consts.BASE_URL_SERVER + "/uploads/"));
        assertEquals(page.getString(R.string.video_date_video, alices), text(page.getWindow().getDecorView(), R.id.video_date_video));
        // The second click, now with a video on record, is accepted.
        open.performClick();
        // datingStatus 1 in the local config shows the switch request went through; the post below
        // checks that the server holds the same value.
        LocalApiServer.await(() -> UserInfoConfig.getInstance().datingStatus == 1);
        assertTrue(open.isChecked());
        assertEquals(1, JsonParser.parseString(post("/mf/dating/info")).getAsJsonObject()
                .getAsJsonObject("data").get("datingStatus").getAsInt());

        // Bob's upload, under the same file name, gets its own URL: Alice's video keeps her bytes.
        post("/user/login?username=13800000002&password=secret2");
        Files.write(picked.toPath(), new byte[]{4, 5, 6});
        // Reuses the earlier picker intent; the page treats this as a second pick of the same
        // path.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        LocalApiServer.await(() -> !text(page.getWindow().getDecorView(), R.id.video_date_video).endsWith(alices));
        // Alice's URL still serves 1, 2, 3, although Bob's file had the same local path, so each
        // upload gets its own stored file.
        assertArrayEquals(new byte[]{1, 2, 3}, new URL(alices).openStream().readAllBytes());
        // datingVideo now reads Bob's record, because the session is his.
        assertArrayEquals(new byte[]{4, 5, 6}, new URL(datingVideo()).openStream().readAllBytes());
    }

    /** The signed-in user's dating video URL on the server. */
    private static String datingVideo() {
        // Reads data.videoUrl from the dating info of whoever the last login made the session
        // user; it throws if the field is absent or null.
        return JsonParser.parseString(post("/mf/dating/info")).getAsJsonObject().getAsJsonObject("data").get("videoUrl").getAsString();
    }

    /**
     * A message-list click carrying Bob's uid opens his profile. The test checks that both gallery
     * pictures get a banner page and are requested from the server.
     */
    @Test
    public void anotherUsersPageShowsTheirGallery() throws Exception {
        startAsAlice();
        MessageListEvent click = new MessageListEvent("user");
        click.uid = "10002";
        MessageClickBus.getInstance().post(click);
        OtherInfoActivity page = opened(OtherInfoActivity.class);
        ViewPager banner = page.findViewById(R.id.other_info_banner);
        // Two banner children means each of the two gallery pictures has a page.
        LocalApiServer.await(() -> banner.getChildCount() == 2);
        assertTrue(banner.getAdapter() instanceof OtherUserHeaderBannerAdapter);
        for (int i = 0; i < 2; i++) {
            assertEquals(View.VISIBLE, banner.getChildAt(i).findViewById(R.id.vPicture).getVisibility());
        }
        // Both pictures are fetched from the stand-in.
        LocalApiServer.await(() -> server.lastCookieHeader("/gallery/10002-1.jpg") != null && server.lastCookieHeader("/gallery/10002-2.jpg") != null);
        assertNotNull(server.lastCookieHeader("/gallery/10002-1.jpg"));
        assertNotNull(server.lastCookieHeader("/gallery/10002-2.jpg"));
    }

    /** The users the list holds, by name. */
    private static String names(RecyclerView list) {
        // Casts every adapter item to MatchUser, so a row of another type would throw. Names are
        // joined with a bare comma, so two users give "Bob,Carol" and an empty list gives "".
        List<String> names = new ArrayList<>();
        for (Object user : ((MultiTypeAdapter) list.getAdapter()).getItems()) names.add(((MatchUser) user).getNickname());
        return String.join(",", names);
    }

    /**
     * Signed in as Alice, the friends tab lists Bob and Carol. The one-key find, with ages 22 to
     * 35 and the third position choice, narrows it to Carol. Resetting the filter stored for her
     * id and pulling to refresh brings both back.
     */
    @Test
    public void theOneKeyFindNarrowsTheFriendsTabToWhoMatches_aPullWithNoFilterBringsAllBack_aRowOpensTheUser() throws Exception {
        // The teen-mode notice, first in the popup queue, was seen before.
        SpUtils.INSTANCE.put("hasShowTeenModeDialog", true);
        ChatMainActivity activity = startAsAlice();
        RecyclerView friends = activity.findViewById(R.id.rvFriends);
        // Alice is missing from her own list; the guest list in aGuestsFriendsTabListsEveryone
        // holds all three.
        LocalApiServer.await(() -> names(friends).equals("Bob,Carol"));
        assertEquals("Bob,Carol", names(friends));
        EventBus.getDefault().post(new OneKeyFindEvent());
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is found under the tag the launcher shows it with, once the idle has run the
        // event's handling.
        DialogFragment find = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("OneKeyFindFilterDialog");
        // The grandparent of title_tv holds the condition lines in order: position first, ages
        // second.
        ViewGroup lines = (ViewGroup) ((ViewGroup) find.getDialog().findViewById(R.id.title_tv).getParent()).getParent();
        ConditionLineView position = (ConditionLineView) lines.getChildAt(0);
        ConditionLineView ages = (ConditionLineView) lines.getChildAt(1);

        // Tapping a line's value opens the bottom filter in the dialog's child fragment manager,
        // which pickIn then reads.
        ages.findViewById(R.id.value_tv).performClick();
        // In the age picker, child 2 sets the upper bound and child 1 the lower; the asserted
        // label 22 to 35 is 18 above progresses 4 and 17.
        ViewGroup range = pickIn(find);
        ((SeekBar) range.getChildAt(2)).setProgress(17);
        ((SeekBar) range.getChildAt(1)).setProgress(4);
        // confirm applies the pick and idles, so the line's label is updated before the assert.
        confirm(find);
        assertEquals(activity.getString(R.string.one_key_find_age_value, 22, 35), text(ages, R.id.value_tv));

        position.findViewById(R.id.value_tv).performClick();
        // Child 2 of the position picker is the option whose label is asserted below.
        pickIn(find).getChildAt(2).performClick();
        confirm(find);
        assertEquals("女生", text(position, R.id.value_tv));

        ((AlertDialog) find.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's positive button applies both conditions; Bob falls outside them, leaving
        // Carol, and the dialog is dismissed.
        LocalApiServer.await(() -> names(friends).equals("Carol"));
        assertEquals("Carol", names(friends));
        assertFalse(find.isAdded());

        // The filter is stored under keys ending in the user's id, so resetting it means writing
        // under Alice's id: position 0 and ages 18 to 80.
        String uid = UserInfoConfig.getInstance().id;
        SpUtils.INSTANCE.put(OneKeyFindFilterDialog.POSITION_KEY + uid, 0);
        SpUtils.INSTANCE.put(OneKeyFindFilterDialog.AGE_MIN_KEY + uid, 18);
        SpUtils.INSTANCE.put(OneKeyFindFilterDialog.AGE_MAX_KEY + uid, 80);
        ((SmartRefreshLayout) friends.getParent()).autoRefresh();
        // autoRefresh on the list's SmartRefreshLayout parent reloads with the reset values, which
        // exclude no one.
        LocalApiServer.await(() -> names(friends).equals("Bob,Carol"));
        assertEquals("Bob,Carol", names(friends));
        // Row 0 is Bob, so tapping it opens his profile with USER_ID 10002.
        friends.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("10002", opened(OtherInfoActivity.class).getIntent().getStringExtra("USER_ID"));
    }

    /**
     * Without a login, the friends tab lists all three users, Alice included.
     */
    @Test
    public void aGuestsFriendsTabListsEveryone() throws Exception {
        // Only the prefs flag is set; no login request is sent.
        UserPrefs.getInstance().setLogged(false);
        main = Robolectric.buildActivity(ChatMainActivity.class).setup();
        RecyclerView friends = main.get().findViewById(R.id.rvFriends);
        LocalApiServer.await(() -> names(friends).equals("Alice,Bob,Carol"));
        assertEquals("Alice,Bob,Carol", names(friends));
    }

    /**
     * Alice saves a dating video and turns dating on, then Bob opens the dating tab. Alice's video
     * plays first and Carol's takes over when it ends. After the rows are reordered, Carol's keeps
     * playing until its end starts Alice's again.
     */
    @Test
    public void bobsDatingTabPlaysAlicesDatingVideoThenTheNextDatersOne() throws Exception {
        post("/user/login?username=13800000001&password=secret1");
        // The paths are sent relative; the player later gets Alice's URL in that same relative
        // form, while Carol's comes back absolute.
        post("/mf/dating/saveVideo?video=/uploads/alice.mp4&cover=/uploads/alice.jpg");
        post("/mf/dating/switch?status=1");
        // From here on the launcher loads as Bob.
        post("/user/login?username=13800000002&password=secret2");
        UserPrefs.getInstance().setLogged(true);
        main = Robolectric.buildActivity(ChatMainActivity.class).setup();
        ((SingleTabWidget) main.get().findViewById(R.id.main_tabs)).setCurrentTab(ChatMainActivity.datingTab);
        // The tab switch leaves work on the main looper; idling runs it so the dating list starts
        // loading.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.get().findViewById(R.id.rvDating);
        // Waits for both rows and for a player bound to the first row's video view.
        LocalApiServer.await(() -> list.getChildCount() == 2 && TXVodPlayer.playingOn(list.getChildAt(0).findViewById(R.id.videoView)) != null);
        TXCloudVideoView alice = list.getChildAt(0).findViewById(R.id.videoView), carol = list.getChildAt(1).findViewById(R.id.videoView);
        assertEquals("Alice", text(list.getChildAt(0), R.id.tvNickName));
        assertEquals("Carol", text(list.getChildAt(1), R.id.tvNickName));
        assertEquals("/uploads/alice.mp4", TXVodPlayer.playingOn(alice).getPlayUrl());

        // Once Alice's video ends, her view has no player and Carol's row starts playing.
        TXVodPlayer.playingOn(alice).playToEnd();
        assertNull(TXVodPlayer.playingOn(alice));
        assertEquals(Consts.BASE_URL_SERVER + "/dating/10003.mp4", TXVodPlayer.playingOn(carol).getPlayUrl());
        assertEquals(View.VISIBLE, carol.getVisibility());

        // Carol's row moves to the top and the list settles: her video plays on, and Alice's comes next.
        MultiTypeAdapter adapter = (MultiTypeAdapter) list.getAdapter();
        // rows.add(rows.remove(0)) turns [Alice, Carol] into [Carol, Alice], and
        // notifyItemMoved(0, 1) tells the list that the first row moved to second.
        List<Object> rows = new ArrayList<>(adapter.getItems());
        rows.add(rows.remove(0));
        adapter.setItems(rows);
        adapter.notifyItemMoved(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Carol's row now sits at the top with the same video view, so her player is still
        // attached to it.
        assertEquals(carol, list.getChildAt(0).findViewById(R.id.videoView));
        // A 1-pixel scroll plus a second of looper time lets the list settle, and Carol's playback
        // is expected to survive that.
        list.smoothScrollBy(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Consts.BASE_URL_SERVER + "/dating/10003.mp4", TXVodPlayer.playingOn(carol).getPlayUrl());
        // Ending Carol's video starts the next row's, which is now Alice's.
        TXVodPlayer.playingOn(carol).playToEnd();
        assertEquals("/uploads/alice.mp4", TXVodPlayer.playingOn(alice).getPlayUrl());
    }

    /**
     * Picks one image and checks its cell has the story editor's 104 dp width. It then deletes the
     * image and sees publishing refused for lack of a photo.
     */
    @Test
    public void theStoryEditorShowsItsPhotoThroughStoryEditPhotoBinder() throws Exception {
        startAsAlice();
        MessageClickBus.getInstance().post(new MessageListEvent("loveStoryEdit"));
        StoryEditActivity page = opened(StoryEditActivity.class);
        page.findViewById(R.id.story_photo).performClick();
        File image = new File(page.getCacheDir(), "picked.jpg");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        // Answers the picker started by the photo click with RESULT_OK and the image's URI.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(image)));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView photos = page.findViewById(R.id.story_photos);
        // The expected width is 104 × density + 0.5, truncated, which rounds to the nearest pixel:
        // 104 px at density 1, 156 px at density 1.5.
        View photo = photos.findViewHolderForAdapterPosition(0).itemView;
        // item_story_edit's size, not the moments publish page's.
        assertEquals((int) (104 * page.getResources().getDisplayMetrics().density + 0.5f), photo.getLayoutParams().width);

        // Deleting the only photo empties the adapter, so the publish click below finds no photo.
        photo.findViewById(R.id.ivDelete).performClick();
        assertEquals(0, photos.getAdapter().getItemCount());
        page.findViewById(R.id.story_publish).performClick();
        assertEquals(page.getString(R.string.story_photo_needed), ShadowToast.getTextOfLatestToast());
    }

    /** The bottom filter the dialog opened: its picker view. */
    private static ViewGroup pickIn(DialogFragment find) {
        // Idles first so the bottom filter added by the value tap is attached; if it were missing,
        // filter would be null and the next line would throw.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment filter = (DialogFragment) find.getChildFragmentManager().findFragmentByTag("OneKeyFindBottomFilterDialog");
        // The picker is the first child of container_fl: a pair of seekbars for ages, a row of
        // options for position.
        return (ViewGroup) ((ViewGroup) filter.requireView().findViewById(R.id.container_fl)).getChildAt(0);
    }

    /**
     * Presses the bottom filter's right button, then idles so the chosen value reaches the
     * condition line.
     */
    private static void confirm(DialogFragment find) {
        DialogFragment filter = (DialogFragment) find.getChildFragmentManager().findFragmentByTag("OneKeyFindBottomFilterDialog");
        filter.requireView().findViewById(R.id.right_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
