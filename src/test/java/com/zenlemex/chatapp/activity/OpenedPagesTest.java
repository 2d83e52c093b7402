package com.zenlemex.chatapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.chunlian.jiaoyou.R;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.model.OnJump2ChatRoomRank;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.prefs.UserPrefs;
import com.gj.rong.bean.MessageListEvent;
import com.gj.rong.utils.MessageClickBus;
import com.google.gson.JsonParser;
import com.lormedex.calridex.event.OneKeyFindEvent;
import com.zenlemex.chatapp.adapter.OtherUserHeaderBannerAdapter;
import com.zenlemex.chatapp.dialog.OneKeyFindFilterDialog;
import com.zenlemex.chatapp.event.OneKeyFindFilterEvent;
import com.zenlemex.chatapp.event.OneKeyFindSearchEvent;
import com.zenlemex.chatapp.match.activity.VideoDateSettingActivity;
import com.zenlemex.chatapp.view.ConditionLineView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;
import apiserver.LocalApiServer;
import app.framework.http.request.BaseRequest;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import lib.base.core.network.ApiServiceProvider;
import tv.zenlemex.core.util.SpUtils;

/** The pages ChatMainActivity opens (room jump, message clicks, the one-key find), with Alice signed in. */
@RunWith(RobolectricTestRunner.class)
public class OpenedPagesTest {
    private final List<Object> events = new ArrayList<>();
    private ApiServer server;
    private ActivityController<ChatMainActivity> main;

    @Subscribe
    public void onSearch(OneKeyFindSearchEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onFilter(OneKeyFindFilterEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        // The startup timers stay still.
        RxJavaPlugins.setComputationSchedulerHandler(s -> new TestScheduler());
        AppConfig.getInstance().checkMode = 0;
        server = LocalApiServer.start();
    }

    @After
    public void tearDown() {
        if (main != null) main.pause().stop().destroy();
        EventBus.getDefault().unregister(this);
        RxJavaPlugins.reset();
        server.stop();
    }

    private static String post(String pathAndQuery) {
        BaseRequest request = new BaseRequest();
        request.url = Consts.BASE_URL_SERVER + pathAndQuery;
        return ApiServiceProvider.getInstance().post(request).blockingFirst();
    }

    /** Signs Alice in and starts the launcher. */
    private ChatMainActivity startAsAlice() {
        post("/user/login?username=13800000001&password=secret1");
        UserPrefs.getInstance().setLogged(true);
        main = Robolectric.buildActivity(ChatMainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main.get();
    }

    /** Builds the page the app started last of this class. */
    private static <T extends Activity> T opened(Class<T> page) {
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!page.getName().equals(next.getComponent().getClassName()));
        return Robolectric.buildActivity(page, next).setup().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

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
        for (int kind : new int[]{0, 2}) {
            ((RadioGroup) rank.findViewById(R.id.rank_kinds)).getChildAt(kind).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ViewGroup list = rank.findViewById(R.id.recyclerView);
            LocalApiServer.await(() -> list.findViewById(R.id.rankTop2) != null);
            assertEquals("Alice", text(list.findViewById(R.id.rankTop1), R.id.tvRankName));
            assertEquals("Bob", text(list.findViewById(R.id.rankTop2), R.id.tvRankName));
            assertEquals(View.GONE, list.findViewById(R.id.rankTop3).getVisibility());
        }
        // The fans rank of the room's owner, Alice, whom no one follows.
        ((RadioGroup) rank.findViewById(R.id.rank_kinds)).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View bottom = rank.findViewById(R.id.rlBottom);
        LocalApiServer.await(() -> bottom.getVisibility() == View.VISIBLE);
        assertEquals(rank.getString(com.lormedex.calridex.R.string.rank_fans_no_medal), text(bottom, R.id.tvMyFansRank));
    }

    @Test
    public void theVideoDateSwitchIsRefusedWithoutADatingVideoAndOpensWithOne() throws Exception {
        startAsAlice();
        UserInfoConfig.getInstance().switchVideoDate(false);
        MessageClickBus.getInstance().post(new MessageListEvent("videoDating"));
        VideoDateSettingActivity page = opened(VideoDateSettingActivity.class);
        TextView statistics = page.findViewById(R.id.video_date_statistics);
        LocalApiServer.await(() -> statistics.length() > 0);
        assertEquals(page.getString(R.string.video_date_statistics, 0, 0, 0), statistics.getText().toString());
        assertEquals(page.getString(R.string.video_date_no_video), text(page.getWindow().getDecorView(), R.id.video_date_video));

        Switch open = page.findViewById(R.id.video_date_switch);
        open.performClick();
        LocalApiServer.await(() -> !open.isChecked());
        assertEquals("upload a dating video first", ShadowToast.getTextOfLatestToast());

        post("/mf/dating/saveVideo?video=/uploads/date.mp4&cover=/uploads/date.jpg");
        open.performClick();
        LocalApiServer.await(() -> UserInfoConfig.getInstance().datingStatus == 1);
        assertTrue(open.isChecked());
        assertEquals(1, JsonParser.parseString(post("/mf/dating/info")).getAsJsonObject()
                .getAsJsonObject("data").get("datingStatus").getAsInt());
    }

    @Test
    public void anotherUsersPageShowsTheirGallery() throws Exception {
        startAsAlice();
        MessageListEvent click = new MessageListEvent("user");
        click.uid = "10002";
        MessageClickBus.getInstance().post(click);
        OtherInfoActivity page = opened(OtherInfoActivity.class);
        ViewPager banner = page.findViewById(R.id.other_info_banner);
        LocalApiServer.await(() -> banner.getChildCount() == 2);
        assertTrue(banner.getAdapter() instanceof OtherUserHeaderBannerAdapter);
        for (int i = 0; i < 2; i++) {
            assertEquals(View.VISIBLE, banner.getChildAt(i).findViewById(R.id.vPicture).getVisibility());
        }
    }

    @Test
    public void theOneKeyFindTakesAnAgeRangeAndAPositionAndHandsThemOn() throws Exception {
        // The teen-mode notice, first in the popup queue, was seen before.
        SpUtils.INSTANCE.put("hasShowTeenModeDialog", true);
        ChatMainActivity activity = startAsAlice();
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new OneKeyFindEvent());
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment find = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("OneKeyFindFilterDialog");
        ViewGroup lines = (ViewGroup) ((ViewGroup) find.getDialog().findViewById(R.id.title_tv).getParent()).getParent();
        ConditionLineView position = (ConditionLineView) lines.getChildAt(0);
        ConditionLineView ages = (ConditionLineView) lines.getChildAt(1);

        ages.findViewById(R.id.value_tv).performClick();
        ViewGroup range = pickIn(find);
        ((SeekBar) range.getChildAt(2)).setProgress(12);
        ((SeekBar) range.getChildAt(1)).setProgress(7);
        confirm(find);
        assertEquals(activity.getString(R.string.one_key_find_age_value, 25, 30), text(ages, R.id.value_tv));

        position.findViewById(R.id.value_tv).performClick();
        pickIn(find).getChildAt(2).performClick();
        confirm(find);
        assertEquals("女生", text(position, R.id.value_tv));

        ((androidx.appcompat.app.AlertDialog) find.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, events.size());
        String uid = UserInfoConfig.getInstance().id;
        assertEquals(2, SpUtils.INSTANCE.getInt(OneKeyFindFilterDialog.POSITION_KEY + uid, 0));
        assertEquals(25, SpUtils.INSTANCE.getInt(OneKeyFindFilterDialog.AGE_MIN_KEY + uid, 0));
        assertEquals(30, SpUtils.INSTANCE.getInt(OneKeyFindFilterDialog.AGE_MAX_KEY + uid, 0));
        assertFalse(find.isAdded());
    }

    /** The bottom filter the dialog opened: its picker view. */
    private static ViewGroup pickIn(DialogFragment find) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment filter = (DialogFragment) find.getChildFragmentManager().findFragmentByTag("OneKeyFindBottomFilterDialog");
        return (ViewGroup) ((ViewGroup) filter.requireView().findViewById(R.id.container_fl)).getChildAt(0);
    }

    private static void confirm(DialogFragment find) {
        DialogFragment filter = (DialogFragment) find.getChildFragmentManager().findFragmentByTag("OneKeyFindBottomFilterDialog");
        filter.requireView().findViewById(R.id.right_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
