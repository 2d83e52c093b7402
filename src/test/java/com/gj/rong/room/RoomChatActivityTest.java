/*
 * Drives the room screen under Robolectric with real HTTP calls to a local API server. Each test
 * starts the server, signs user 10001 in through the app's API client and the IM manager, and
 * grants the microphone permission. It then opens room 2001 from the intent that the app's own
 * room jump builds. Other users act through raw HTTP calls carrying their own session cookies
 * (session() and call()), so server state changes without the activity's help, and the test checks
 * that the seat panel, chat list and gift overlay follow. Results that arrive asynchronously are
 * awaited with waitFor, which advances the main looper while background work completes.
 */
package com.gj.rong.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.calridex.audiochat.onevone.viewmodel.TrtcVoiceRoom;
import com.chunlian.jiaoyou.R;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.db.AppDatabase;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.prefs.UserPrefs;
import com.gj.effect.GJEffectView;
import com.gj.rong.conversations.MessageConvertUtils;
import com.gj.rong.gift.ChatRoomGiftPlayFragment;
import com.gj.rong.room.itembinder.RoomMeMsgHolder;
import com.gj.rong.room.itembinder.RoomMessageHolderBase;
import com.gj.rong.room.message.RoomCustomerMessage;
import com.gj.rong.room.message.RoomMessageInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.zenlemex.chatapp.activity.OtherInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import apiserver.LocalApiServer;
import app.framework.http.request.BaseRequest;
import im.repository.IMRepository;
import lib.base.core.network.ApiServiceProvider;

/** The room screen's seat panel against the API server and TRTC stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class RoomChatActivityTest {
    /**
     * Created fresh in each setUp and stopped last in tearDown, so no test sees another's server
     * state.
     */
    private ApiServer server;
    /**
     * Holds every controller built by openRoom, including the second one opened in the history
     * test, so tearDown can destroy them all.
     */
    private final List<ActivityController<RoomChatActivity>> rooms = new ArrayList<>();

    /**
     * Its public fields carry user 10001's credentials; the username pattern matches session(),
     * where 1380000000n signs in user 1000n.
     */
    public static class Login extends BaseRequest {
        public String username = "13800000001", password = "secret1";
    }

    @Before
    public void setUp() throws Exception {
        server = LocalApiServer.start();
        Login login = new Login();
        login.url = Consts.BASE_URL_SERVER + "/user/login";
        // blockingFirst waits for the login response, so the app client is signed in before any
        // activity makes a request.
        ApiServiceProvider.getInstance().post(login).blockingFirst();
        // The local profile must agree with the server login: user 10001, whose fid matches the
        // room that openRoom opens.
        UserInfoConfig.getInstance().id = "10001";
        UserInfoConfig.getInstance().fid = "2001"; // her family's room: the owner may close it
        // The IM login as the same user lets the room's group messages be sent and received as
        // 10001.
        V2TIMManager.getInstance().login("10001", "", null);
        // Taking a seat starts local audio (checked in the first test), which needs this
        // permission granted up front.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        // Activities are destroyed first, while the server and database they may still touch are
        // up.
        rooms.forEach(ActivityController::destroy);
        AppDatabase.getAppDataBase().close(); // the next test's app opens its own
        // Leaves the shared TRTC room so no room or role state carries into the next test.
        TrtcVoiceRoom.instance.leaveRoom();
        server.stop();
    }

    /** The session cookie of user 1000n (Bob 2, Carol 3) signed in on their own device. */
    private static String session(int n) throws Exception {
        // For n = 2 this requests username 13800000002 with password secret2; the pattern only
        // fits a single digit n. The returned value is the part of the PHPSESSID cookie before its
        // first ';', ready to send as a Cookie header. If no such cookie is set, findFirst().get()
        // throws.
        HttpURLConnection login = (HttpURLConnection) new URL(Consts.BASE_URL_SERVER + "/user/login?username=1380000000" + n + "&password=secret" + n).openConnection();
        return login.getHeaderFields().entrySet().stream().filter(e -> "Set-Cookie".equalsIgnoreCase(e.getKey()))
                .flatMap(e -> e.getValue().stream()).filter(c -> c.startsWith("PHPSESSID")).findFirst().get().split(";")[0];
    }

    /** Whether the server accepts path from that session. */
    private static boolean call(String sid, String path) throws Exception {
        // Success is judged only by the body containing "code":0. A non-2xx status makes
        // getInputStream throw instead of returning false.
        HttpURLConnection call = (HttpURLConnection) new URL(Consts.BASE_URL_SERVER + path).openConnection();
        call.setRequestProperty("Cookie", sid);
        return new String(call.getInputStream().readAllBytes()).contains("\"code\":0");
    }

    /**
     * Runs at most 1000 rounds. Each round advances the main looper by 20 ms of virtual time and
     * sleeps 5 ms of real time, so background threads can post their results. The final assertTrue
     * fails the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void click(View view) {
        // Because of this wait, consecutive click() calls never land inside the guard window.
        // Direct performClick calls elsewhere skip the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // past the double-click guard
        view.performClick();
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, so
     * callers wait for the holder first.
     */
    private static String seatName(RecyclerView grid, int adapterPosition) {
        return ((TextView) grid.findViewHolderForAdapterPosition(adapterPosition).itemView.findViewById(R.id.tv_name)).getText().toString();
    }

    /** Room 2001 as the app's room jump opens it, once its seats show. */
    private RoomChatActivity openRoom() throws Exception {
        // With the application context, Robolectric records the intent instead of launching it.
        // The activity is therefore built from that intent, which also covers the extras that
        // start() puts on it.
        RoomChatActivity.Companion.start(RuntimeEnvironment.getApplication(), "2001");
        Intent jump = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup() takes the activity through create, start and resume to a visible state.
        rooms.add(Robolectric.buildActivity(RoomChatActivity.class, jump).setup());
        RoomChatActivity activity = rooms.get(rooms.size() - 1).get();
        // Seats load from the server asynchronously. Waiting for the holder at position 2 covers
        // every seat position that seatName reads right after opening.
        waitFor(() -> activity.findViewById(R.id.rvGuest) != null
                && ((RecyclerView) activity.findViewById(R.id.rvGuest)).findViewHolderForAdapterPosition(2) != null);
        return activity;
    }

    @Test
    public void seatPanelAppliesTogglesMicShowsSpeakerLeavesKicksAndCloses() throws Exception {
        // User 10002 takes server seat pos 3 before the room opens. That seat shows at grid
        // position 2, as the next asserts confirm.
        assertTrue(call(session(2), "/mf/chatRoom/enterMicSeat?rid=2001&pos=3"));
        RoomChatActivity activity = openRoom();
        RecyclerView grid = activity.findViewById(R.id.rvGuest);
        RoomViewModel viewModel = new ViewModelProvider(activity).get(RoomViewModel.class);
        TRTCCloud trtc = TRTCCloud.sharedInstance(activity);
        // There are seven guest positions. Grid position p is micSeats index p+1 on the server:
        // pos 3 shows at position 2, and position 0 is checked below as index 1.
        assertEquals(7, grid.getAdapter().getItemCount());
        assertEquals("Bob", seatName(grid, 2));
        assertEquals(activity.getString(R.string.seat_empty), seatName(grid, 0));
        // Opening the room joins TRTC room 2001 as audience; only taking a seat changes the role.
        assertEquals(2001, trtc.getRoomParams().roomId);
        assertEquals(TRTCCloudDef.TRTCRoleAudience, trtc.getRoomParams().role);

        // An empty seat: the application reaches the server, the seat is redrawn, the mic goes live.
        click(grid.findViewHolderForAdapterPosition(0).itemView);
        // The name appears only after the server round trip, so the test waits on it rather than
        // on the click.
        waitFor(() -> "Alice".equals(seatName(grid, 0)));
        ImageView mike = activity.findViewById(R.id.ivMike);
        assertEquals(View.VISIBLE, mike.getVisibility());
        // Taking a seat switches the TRTC role to anchor and starts local audio.
        assertEquals(TRTCCloudDef.TRTCRoleAnchor, trtc.getRole());
        assertTrue(trtc.isLocalAudioStarted());

        // The mic button switches the seat's mic on the server and local audio off.
        click(mike);
        // The test waits on the button's selected state because the server call is asynchronous.
        // Local audio and the seat item's status are checked only afterwards.
        waitFor(() -> !mike.isSelected());
        assertFalse(trtc.isLocalAudioStarted());
        assertEquals(1, viewModel.getGuestItems().get(0).getStatus());

        // Bob talking is marked on his seat.
        trtc.setTalkingUsers("10002");
        // 1100 ms of looper time lets the talking report reach the seat items. Only position 2
        // holds 10002, so position 0 stays unmarked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(viewModel.getGuestItems().get(2).isSpeaking());
        assertFalse(viewModel.getGuestItems().get(0).isSpeaking());

        // Alice taps her own seat and confirms leaving it: the seat frees in the panel and on the server.
        click(grid.findViewHolderForAdapterPosition(0).itemView);
        // Tapping one's own seat opens a confirm dialog. The leave happens only on its confirm
        // button.
        ShadowDialog.getLatestDialog().findViewById(R.id.notice_confirm).performClick();
        waitFor(() -> activity.getString(R.string.seat_empty).equals(seatName(grid, 0)));
        assertEquals(activity.getString(R.string.room_wheat_ui_msg_down_success), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, mike.getVisibility());
        // Room info is read without a session cookie, straight from the server, so the check does
        // not depend on the panel.
        JsonObject room = JsonParser.parseString(new String(new URL(Consts.BASE_URL_SERVER + "/mf/chatRoom/info?rid=2001")
                .openStream().readAllBytes())).getAsJsonObject().getAsJsonObject("data");
        assertTrue(room.getAsJsonArray("micSeats").get(1).isJsonNull());
        assertEquals("10002", room.getAsJsonArray("micSeats").get(3).getAsJsonObject().get("uid").getAsString());

        // The owner taps Bob's seat and confirms: the kick reaches the server and frees the seat.
        click(grid.findViewHolderForAdapterPosition(2).itemView);
        ShadowDialog.getLatestDialog().findViewById(R.id.notice_confirm).performClick();
        waitFor(() -> activity.getString(R.string.seat_empty).equals(seatName(grid, 2)));
        // A freed seat keeps its item, with the uid set to "" rather than removed.
        assertEquals("", viewModel.getGuestItems().get(2).getUid());

        // A folded panel stays folded when the room comes back to the front.
        click(activity.findViewById(R.id.operating_ll));
        // Pausing and resuming must not restore the panel's unfolded state set by the click above.
        rooms.get(0).pause().resume();
        assertTrue(activity.findViewById(R.id.ivOperating).isSelected());
        assertEquals(View.GONE, activity.findViewById(R.id.rlHead).getVisibility());

        // Closing, once confirmed, empties the room on the server and leaves the screen and TRTC.
        click(activity.findViewById(R.id.ivClose));
        ShadowDialog.getLatestDialog().findViewById(R.id.notice_confirm).performClick();
        waitFor(activity::isFinishing);
        assertFalse(trtc.isInRoom());
        // Concatenating the two uids gives "" only if the host seat and guest position 0 are both
        // empty.
        assertEquals("", viewModel.getHostWheat().getUid() + viewModel.getGuestItems().get(0).getUid());
    }

    @Test
    @Config(qualifiers = "h720dp") // a phone's height: the chat list shows under the seats
    public void roomGiftsPlayForEveryoneRaiseSeatCharmAndShowAsLines() throws Exception {
        // Seats for this test: 10002 takes pos 3 (grid position 2) and 10003 takes pos 5 (grid
        // position 4).
        String bob = session(2), carol = session(3);
        assertTrue(call(bob, "/mf/chatRoom/enterMicSeat?rid=2001&pos=3"));
        assertTrue(call(carol, "/mf/chatRoom/enterMicSeat?rid=2001&pos=5"));
        RoomChatActivity activity = openRoom();
        RecyclerView grid = activity.findViewById(R.id.rvGuest);
        RecyclerView rows = activity.findViewById(R.id.room_msg_list);
        // The gift overlay is the fragment in room_gift_container; its effect view reports which
        // file is playing.
        ChatRoomGiftPlayFragment overlay = (ChatRoomGiftPlayFragment) activity.getSupportFragmentManager().findFragmentById(R.id.room_gift_container);
        GJEffectView effect = overlay.requireView().findViewById(R.id.effectView);

        // Bob's 3 roses to Carol from his device, Alice's car to Bob through the app: the room hears both.
        assertTrue(call(bob, "/mf/chatRoom/sendGift?roomId=2001&toUid=10003&giftId=1&giftNum=3"));
        // subscribe() returns at once; lastRow below waits until both gift rows are shown.
        IMRepository.getInstance().sendGift("2001", "10002", "2", "1").subscribe();
        // Rows keep arrival order: the server-sent gift is at position 0 and Alice's own gift is
        // at position 1, returned by lastRow with count 2.
        RoomMessageHolderBase mine = lastRow(rows, 2), bobs = (RoomMessageHolderBase) rows.findViewHolderForAdapterPosition(0);
        assertEquals("[Gift] Rose x3", text(bobs, R.id.tv_message));
        assertEquals("Bob", text(bobs, R.id.layout_name));
        // Other users' rows put the avatar in the left half of the row; own rows put it in the
        // right half.
        assertTrue(bobs.itemView.findViewById(R.id.layout_head).getLeft() < bobs.itemView.getWidth() / 2);
        assertTrue(mine instanceof RoomMeMsgHolder);
        assertEquals("[Gift] Car x1", text(mine, R.id.tv_message));
        assertTrue(mine.itemView.findViewById(R.id.layout_head).getLeft() > mine.itemView.getWidth() / 2);
        // Grid position 4 holds 10003, the rose receiver, and position 2 holds 10002, the car
        // receiver.
        assertEquals("30", text(grid.findViewHolderForAdapterPosition(4), R.id.tv_charm));
        assertEquals("300", text(grid.findViewHolderForAdapterPosition(2), R.id.tv_charm));

        // The overlay plays them in turn (a rose has only its VAP effect), the giver in the banner.
        assertEquals("rose.mp4", effect.getPlaying());
        TextView sender = overlay.requireView().findViewById(R.id.tv_batter_sender);
        assertEquals("Bob", sender.getText().toString());
        assertEquals("x3", ((TextView) overlay.requireView().findViewById(R.id.tv_batter_num)).getText().toString());
        // The rose is playing while the car waits, so one gift is queued.
        assertEquals(1, overlay.getGiftQueue().size());
        sender.performClick();
        Intent opened = null;
        // Polls up to 100 times, idling the main looper each time. If nothing starts, opened stays
        // null and the next line throws.
        for (int i = 0; i < 100 && opened == null; i++) { // the route resolves off the main thread
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(OtherInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("10002", opened.getStringExtra("USER_ID"));

        // Carol cannot pay for a car: nothing reaches the room.
        assertFalse(call(carol, "/mf/chatRoom/sendGift?roomId=2001&toUid=10002&giftId=2&giftNum=1"));
        // Three seconds let the rose finish, so the car plays next with its giver in the banner.
        // Three more seconds let the car finish too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // The row count is still two, so the refused gift added no row.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("car.svga", effect.getPlaying());
        assertEquals("Alice", sender.getText().toString());
        assertEquals(0, overlay.getGiftQueue().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(effect.getPlaying());
    }

    @Test
    @Config(qualifiers = "h720dp")
    public void bobsRedPacketGivesAliceOneShareAndAnEmptyOneIsToldAndDisabled() throws Exception {
        String bob = session(2), carol = session(3);
        RoomChatActivity activity = openRoom();
        RecyclerView rows = activity.findViewById(R.id.room_msg_list);

        // Bob's 30 coins in 3 shares: Alice's tap gives her 10, she is told, and the row turns disabled.
        assertTrue(call(bob, "/mf/chatRoom/sendRedPackage?roomId=2001&coin=30&num=3&title=Lucky"));
        RoomMessageHolderBase row = lastRow(rows, 1);
        assertEquals("Lucky", text(row, R.id.tv_message_tip));
        // The icon is compared by the resource id its drawable was created from.
        assertEquals(R.drawable.ic_red_package, packetIcon(rows, 0));
        row.itemView.findViewById(R.id.rl_red_package).performClick();
        waitFor(() -> packetIcon(rows, 0) == R.drawable.ic_red_package_disabled);
        assertEquals("You got 10 coins", ShadowToast.getTextOfLatestToast());
        // The profile is read as user 10001 straight from the server, independent of the app's
        // client.
        assertTrue(LocalApiServer.as("13800000001", "secret1", "/mf/user/getMyInfo").contains("\"coins\":510"));

        // A second tap is refused and changes nothing.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_red_package).performClick();
        waitFor(() -> "red packet already opened".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(LocalApiServer.as("13800000001", "secret1", "/mf/user/getMyInfo").contains("\"coins\":510"));

        // Bob and Carol take both shares of his next packet: Alice is told it is empty and sees it disabled.
        String next = JsonParser.parseString(LocalApiServer.as("13800000002", "secret2", "/mf/chatRoom/sendRedPackage?roomId=2001&coin=20&num=2"))
                .getAsJsonObject().getAsJsonObject("data").get("id").getAsString();
        assertTrue(call(bob, "/mf/chatRoom/openRedPackage?roomId=2001&redPackageId=" + next));
        assertTrue(call(carol, "/mf/chatRoom/openRedPackage?roomId=2001&redPackageId=" + next));
        // The new packet is the second row, at position 1. The first packet's row must stay
        // disabled.
        lastRow(rows, 2).itemView.findViewById(R.id.rl_red_package).performClick();
        waitFor(() -> packetIcon(rows, 1) == R.drawable.ic_red_package_disabled);
        assertEquals("This red packet is empty", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_red_package_disabled, packetIcon(rows, 0));
    }

    /**
     * Returns 0 when the row is not laid out, so waitFor keeps polling instead of throwing.
     */
    private static int packetIcon(RecyclerView rows, int position) {
        RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(position);
        return row == null ? 0 : shadowOf(((ImageView) row.itemView.findViewById(R.id.iv_red_package)).getDrawable()).getCreatedFromResId();
    }

    private static RoomMessageHolderBase lastRow(RecyclerView rows, int count) throws InterruptedException {
        // Requires exactly count rows, so an extra unexpected row makes the wait fail, and the
        // last of them must be bound.
        waitFor(() -> rows.getAdapter().getItemCount() == count && rows.findViewHolderForAdapterPosition(count - 1) != null);
        return (RoomMessageHolderBase) rows.findViewHolderForAdapterPosition(count - 1);
    }

    private static String text(RecyclerView.ViewHolder row, int id) {
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void roomChatSendsTextsShowsOwnAndOthersRowsAndKeepsTheHistory() throws Exception {
        // The nickname is set locally because own rows show the local profile's name.
        UserInfoConfig.getInstance().nickname = "Alice";
        RoomChatActivity activity = openRoom();
        RoomViewModel viewModel = new ViewModelProvider(activity).get(RoomViewModel.class);
        RecyclerView rows = activity.findViewById(R.id.room_msg_list);
        EditText input = activity.findViewById(R.id.room_msg_input);
        View send = activity.findViewById(R.id.room_msg_send);

        // An empty text is not sent; a text goes to the room's IM group and shows as Alice's own row.
        send.performClick();
        // An empty input adds no row at all.
        assertEquals(0, rows.getAdapter().getItemCount());
        input.setText("hello");
        send.performClick();
        RoomMessageHolderBase row = lastRow(rows, 1);
        assertTrue(row instanceof RoomMeMsgHolder);
        assertEquals("hello", text(row, R.id.tv_message));
        assertEquals("Alice", text(row, R.id.layout_name));
        // The input is cleared after a send.
        assertEquals("", input.getText().toString());
        // A sent text targets the IM group whose id is the room id.
        assertEquals("2001", ((V2TIMMessage) row.getCurrentMessage()).getGroupID());
        // Once the send completes, both the progress and error markers are hidden.
        assertEquals(View.GONE, row.itemView.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.iv_error).getVisibility());

        // A VIP sender's text takes the bubble's colours (mbId 1: the first bubble, white text).
        RoomMessageManager.getInstance().setVipLevel(1);
        RoomMessageManager.getInstance().setMbId(1);
        input.setText("again");
        send.performClick();
        row = lastRow(rows, 2);
        assertEquals("again", text(row, R.id.tv_message));
        assertEquals(Color.WHITE, ((TextView) row.itemView.findViewById(R.id.tv_message)).getCurrentTextColor());

        // Bob's text arrives as his row.
        RoomMessageInfo info = new RoomMessageInfo();
        info.contentType = "TxtMsg";
        info.content = "hi Alice";
        // Another user's text is built with the same factory the app uses. It is then injected
        // into group 2001 as a server message from 10002.
        RoomCustomerMessage bob = RoomCustomerMessage.obtainRoomGameGifMsg("2001", info, null, null);
        bob.getExtra().user.uid = "10002";
        bob.getExtra().user.nickname = "Bob";
        V2TIMManager.getMessageManager().sendServerMessage("10002", null, "2001", bob.encode());
        row = lastRow(rows, 3);
        assertFalse(row instanceof RoomMeMsgHolder);
        assertEquals("Bob", text(row, R.id.layout_name));
        assertEquals("hi Alice", text(row, R.id.tv_message));

        // An image message is sent and decoded: an image row without a bubble.
        viewModel.sendMessage(RoomCustomerMessage.obtainTimImageMsg("http://127.0.0.1/a.png", null, null));
        row = lastRow(rows, 4);
        // The sent message is decoded back from the row's own IM message, so the test covers both
        // encoding and decoding.
        RoomCustomerMessage image = (RoomCustomerMessage) MessageConvertUtils.convert2MessageContent((V2TIMMessage) row.getCurrentMessage());
        assertTrue(image.isImgMsg());
        assertEquals("http://127.0.0.1/a.png", image.getExtra().msgInfo.imageUri);
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) row.itemView.findViewById(R.id.ll_content_bubble).getBackground()).getColor());

        // A red package that is no longer open shows disabled.
        UserPrefs.getInstance().deactivateRedPackage("7");
        viewModel.sendMessage(RoomCustomerMessage.obtainRedPackageMsg("2001", null, 7, 100, "Lucky"));
        row = lastRow(rows, 5);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.rl_red_package).getVisibility());
        assertEquals(R.drawable.ic_red_package_disabled,
                shadowOf(((ImageView) row.itemView.findViewById(R.id.iv_red_package)).getDrawable()).getCreatedFromResId());

        // The room opened again shows its history, oldest first.
        RecyclerView again = openRoom().findViewById(R.id.room_msg_list);
        assertEquals(5, again.getAdapter().getItemCount());
        // The test scrolls to the top first, since position 0 may not be laid out after opening.
        again.scrollToPosition(0);
        waitFor(() -> again.findViewHolderForAdapterPosition(0) != null);
        assertEquals("hello", text(again.findViewHolderForAdapterPosition(0), R.id.tv_message));
    }
}
