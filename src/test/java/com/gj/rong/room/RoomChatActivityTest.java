package com.gj.rong.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.calridex.audiochat.onevone.viewmodel.TrtcVoiceRoom;
import com.chunlian.jiaoyou.R;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.common.RxBus;
import com.gj.basemodule.db.model.ChatMessage;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.room.message.RoomCustomerMessage;
import com.gj.rong.room.message.RoomGiftInfo;
import com.gj.rong.room.message.RoomGiftMicInfo;
import com.gj.rong.room.message.SimpleUserInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import apiserver.LocalApiServer;
import io.reactivex.disposables.Disposable;
import kotlin.Unit;
import shared.module.bus.event.RoomInfoEvent;
import app.framework.http.request.BaseRequest;
import lib.base.core.network.ApiServiceProvider;

/** The room screen's seat panel against the API server and TRTC stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class RoomChatActivityTest {
    private ApiServer server;

    public static class Login extends BaseRequest {
        public String username = "13800000001", password = "secret1";
    }

    @Before
    public void setUp() throws Exception {
        server = LocalApiServer.start();
        Login login = new Login();
        login.url = Consts.BASE_URL_SERVER + "/user/login";
        ApiServiceProvider.getInstance().post(login).blockingFirst();
        UserInfoConfig.getInstance().id = "10001";
        UserInfoConfig.getInstance().fid = "2001"; // her family's room: the owner may close it
        V2TIMManager.getInstance().login("10001", "", null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        TrtcVoiceRoom.instance.leaveRoom();
        server.stop();
    }

    /** Bob (10002) takes a seat through his own session. */
    private void bobSits(int pos) throws Exception {
        HttpURLConnection login = (HttpURLConnection) new URL(Consts.BASE_URL_SERVER + "/user/login?username=13800000002&password=secret2").openConnection();
        String sid = login.getHeaderFields().entrySet().stream().filter(e -> "Set-Cookie".equalsIgnoreCase(e.getKey()))
                .flatMap(e -> e.getValue().stream()).filter(c -> c.startsWith("PHPSESSID")).findFirst().get().split(";")[0];
        HttpURLConnection sit = (HttpURLConnection) new URL(Consts.BASE_URL_SERVER + "/mf/chatRoom/enterMicSeat?rid=2001&pos=" + pos).openConnection();
        sit.setRequestProperty("Cookie", sid);
        assertTrue(new String(sit.getInputStream().readAllBytes()).contains("\"code\":0"));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // past the double-click guard
        view.performClick();
    }

    private static String seatName(RecyclerView grid, int adapterPosition) {
        return ((TextView) grid.findViewHolderForAdapterPosition(adapterPosition).itemView.findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void seatPanelAppliesTogglesMicShowsSpeakerKicksAndCloses() throws Exception {
        bobSits(3);
        RoomChatActivity activity = Robolectric.buildActivity(RoomChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RoomChatActivity.class).putExtra("roomId", "2001")).setup().get();
        waitFor(() -> activity.findViewById(R.id.rvGuest) != null
                && ((RecyclerView) activity.findViewById(R.id.rvGuest)).findViewHolderForAdapterPosition(2) != null);
        RecyclerView grid = activity.findViewById(R.id.rvGuest);
        RoomViewModel viewModel = new ViewModelProvider(activity).get(RoomViewModel.class);
        TRTCCloud trtc = TRTCCloud.sharedInstance(activity);
        assertEquals(7, grid.getAdapter().getItemCount());
        assertEquals("Bob", seatName(grid, 2));
        assertEquals(activity.getString(R.string.seat_empty), seatName(grid, 0));
        assertEquals(2001, trtc.getRoomParams().roomId);
        assertEquals(TRTCCloudDef.TRTCRoleAudience, trtc.getRoomParams().role);

        // An empty seat: the application reaches the server, the seat is redrawn, the mic goes live.
        click(grid.findViewHolderForAdapterPosition(0).itemView);
        waitFor(() -> "Alice".equals(seatName(grid, 0)));
        ImageView mike = activity.findViewById(R.id.ivMike);
        assertEquals(View.VISIBLE, mike.getVisibility());
        assertEquals(TRTCCloudDef.TRTCRoleAnchor, trtc.getRole());
        assertTrue(trtc.isLocalAudioStarted());

        // The mic button switches the seat's mic on the server and local audio off.
        click(mike);
        waitFor(() -> !mike.isSelected());
        assertFalse(trtc.isLocalAudioStarted());
        assertEquals(1, viewModel.getGuestItems().get(0).getStatus());

        // Bob talking is marked on his seat.
        trtc.setTalkingUsers("10002");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(viewModel.getGuestItems().get(2).isSpeaking());
        assertFalse(viewModel.getGuestItems().get(0).isSpeaking());

        // Bob's gift arrives in the room: Alice's seat takes its charm, the room keeps the message.
        List<ChatMessage> heard = new ArrayList<>();
        RoomMessageManager.OnNewMsgListener listener = heard::add;
        RoomMessageManager.getInstance().addOnNewMsgListener(listener);
        RoomGiftMicInfo mic = new RoomGiftMicInfo();
        mic.uid = "10001";
        mic.charm = 30;
        mic.micStatus = 1;
        RoomCustomerMessage gift = RoomCustomerMessage.obtainGiftMsg("2001", new RoomGiftInfo(), new SimpleUserInfo(), null);
        gift.getExtra().mic = Collections.singletonList(mic);
        V2TIMManager.getMessageManager().sendServerMessage("10002", null, "2001", gift.encode());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals("30", ((TextView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_charm)).getText().toString());
        assertEquals(1, heard.size());
        assertEquals(1, RoomMessageManager.getInstance().getRoomMessages("2001").size());
        RoomMessageManager.getInstance().removeOnNewMsgListener(listener);

        // The owner taps Bob's seat and confirms: the kick reaches the server and frees the seat.
        click(grid.findViewHolderForAdapterPosition(2).itemView);
        ShadowDialog.getLatestDialog().findViewById(R.id.notice_confirm).performClick();
        waitFor(() -> activity.getString(R.string.seat_empty).equals(seatName(grid, 2)));
        assertEquals("", viewModel.getGuestItems().get(2).getUid());

        // Closing, once confirmed, empties the room on the server and leaves the screen and TRTC.
        click(activity.findViewById(R.id.ivClose));
        ShadowDialog.getLatestDialog().findViewById(R.id.notice_confirm).performClick();
        waitFor(activity::isFinishing);
        assertFalse(trtc.isInRoom());
        assertEquals("", viewModel.getHostWheat().getUid() + viewModel.getGuestItems().get(0).getUid());
    }

    static class Joiner extends BaseRoomJoiner {
        boolean joined() {
            return getJoinSuccess();
        }

        @Override
        public void release() {
            dispose();
        }
    }

    @Test
    public void joinerFetchesTheRoomAndSendsItsInfoOnce() throws Exception {
        List<RoomInfoEvent> events = new ArrayList<>();
        Disposable subscription = RxBus.getInstance().toObservable(RoomInfoEvent.class).subscribe(events::add);
        Joiner joiner = new Joiner();
        joiner.init("2001", () -> Unit.INSTANCE);
        joiner.joinRoom();
        waitFor(() -> events.size() == 1);
        assertEquals("Evening chat", events.get(0).roomInfo.get("title"));
        assertEquals("2001", events.get(0).roomInfo.get("roomId"));

        joiner.joinRoom();
        waitFor(joiner::joined);
        assertEquals(1, events.size());
        joiner.release();
        subscription.dispose();
    }
}
