/*
 * Runs one long scenario through the main screen's messages tab and the chat screen, against a
 * local API server and the IM manager, with one user signed in and then another. Each step relies
 * on state left by the steps before it, such as Bob's row pinned at position 0, Carol's row
 * deleted, and Alice's voice line sent before Bob opens his own chat. Helpers read row text by
 * adapter position, read an adapter's item list, and click entries in the latest dialog. started()
 * builds each newly launched activity and records it, so tearDown can destroy it together with the
 * main activity before stopping the server and resetting the RxJava hooks.
 */
package com.lormedex.calridex.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chunlian.jiaoyou.R;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.db.ChatDatabase;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.prefs.UserPrefs;
import com.gj.basemodule.ui.SingleTabWidget;
import com.gj.rong.activity.ChatSearchActivity;
import com.gj.rong.activity.RongConversationActivity;
import com.gj.rong.gift.RongConversationGiftPlayFragment;
import com.gj.rong.message.CustomerMessage;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.zenlemex.chatapp.activity.ChatMainActivity;
import com.zenlemex.chatapp.match.fragment.CommonBannerFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import apiserver.LocalApiServer;
import app.framework.http.request.BaseRequest;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import lib.base.core.network.ApiServiceProvider;
import me.drakeet.multitype.MultiTypeAdapter;
import tv.zenlemex.core.util.DownloadUtils;
import tech.oom.idealrecorder.IdealRecorder;

/** Alice's messages tab and her chat with Bob, from the launcher, against the API and IM stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {
    /**
     * The one Robolectric application, used to read launched intents and to grant permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;
    private ActivityController<ChatMainActivity> main;

    /**
     * Every activity built by started(), kept so tearDown can destroy each of them.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        main.pause().stop().destroy();
        opened.forEach(ActivityController::destroy); // their IM listeners leave with them
        server.stop();
        // Clears the computation scheduler handler installed at the start of the test.
        RxJavaPlugins.reset();
    }

    /**
     * Logs in on the server and blocks until it answers, so the session exists before any screen
     * makes a request. The local id and nickname do not come from the response: callers pass
     * values that match the account.
     */
    private static void signIn(String username, String password, String uid, String nickname) {
        BaseRequest login = new BaseRequest();
        login.url = Consts.BASE_URL_SERVER + "/user/login?username=" + username + "&password=" + password;
        ApiServiceProvider.getInstance().post(login).blockingFirst();
        UserInfoConfig.getInstance().id = uid;
        UserInfoConfig.getInstance().nickname = nickname;
        UserPrefs.getInstance().setLogged(true);
    }

    /**
     * Throws NullPointerException when the row has no bound view holder, so the waits check
     * findViewHolderForAdapterPosition before reading text.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Reads the adapter's backing items, so rows can be counted without layout; the cast requires
     * a MultiTypeAdapter.
     */
    private static List<?> items(RecyclerView list) {
        return ((MultiTypeAdapter) list.getAdapter()).getItems();
    }

    /**
     * Formats the final item with the chat screen's own describe(); throws if the list is empty.
     */
    private static String lastLine(RecyclerView list) {
        List<?> items = items(list);
        return RongConversationActivity.describe(list.getContext(), items.get(items.size() - 1));
    }

    /**
     * Positions are 0-based, so pick(0) clicks the first entry of the most recently shown
     * AlertDialog.
     */
    private static void pick(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
    }

    /**
     * Polls until the app records a launched activity, checks its class, then builds that activity
     * from the same intent so its extras reach it. Each call consumes one intent from the queue,
     * so calls must follow the launches in order.
     */
    private <T> T started(Class<T> type) throws InterruptedException {
        // A one-element array lets the lambda hand back the intent it found.
        Intent[] next = new Intent[1];
        LocalApiServer.await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        ActivityController<?> screen = Robolectric.buildActivity((Class) type, next[0]).setup();
        opened.add(screen);
        return (T) screen.get();
    }

    @Test
    public void messagesTabListsPinsSearchesAndOpensTheChatWhereTextVoiceAndGiftsAreSent() throws Exception {
        // Must run before signIn and before every as() call, because all of them talk to this
        // server.
        server = LocalApiServer.start();
        // Each scheduler request gets a fresh TestScheduler that nothing advances, so timed work
        // on it never fires.
        RxJavaPlugins.setComputationSchedulerHandler(s -> new TestScheduler()); // the start-up popups wait
        V2TIMManager.getInstance().login("10001", "", null); // what earlier tests sent Alice is read
        // Both conversations start read, so the unread counts checked below come only from the
        // messages sent next.
        V2TIMManager.getMessageManager().markC2CMessageAsRead("10002", null);
        V2TIMManager.getMessageManager().markC2CMessageAsRead("10003", null);
        // Bob's hi1 to hi3 are sent before Carol's hey, so Carol's conversation is the newest:
        // Carol is row 0 with 1 unread, and Bob is row 1 with 3 unread and hi3 as his last
        // message.
        for (int i = 1; i <= 3; i++) LocalApiServer.as("13800000002", "secret2", "/mf/business/sendMsg?toUid=10001&type=TxtMsg&message=hi" + i);
        LocalApiServer.as("13800000003", "secret3", "/mf/business/sendMsg?toUid=10001&type=TxtMsg&message=hey");
        signIn("13800000001", "secret1", "10001", "Alice");

        // Messages tab: the latest conversation first, with the partners' names and unread counts.
        main = Robolectric.buildActivity(ChatMainActivity.class).setup();
        // Runs the main-thread work queued during setup before the tab is switched.
        shadowOf(Looper.getMainLooper()).idle();
        ((SingleTabWidget) main.get().findViewById(R.id.main_tabs)).setCurrentTab(ChatMainActivity.messageTab);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tab = main.get().getSupportFragmentManager().findFragmentByTag("MainFragment_" + ChatMainActivity.messageTab);
        RecyclerView list = tab.requireView().findViewById(R.id.recyclerView);
        // Rows, names and the banner child fragment all arrive asynchronously, so the wait covers
        // all of them before any assertion.
        LocalApiServer.await(() -> items(list).size() == 2 && list.findViewHolderForAdapterPosition(1) != null
                && "Bob".equals(text(list, 1, R.id.tvNickname))
                && tab.getChildFragmentManager().findFragmentById(R.id.message_banners) != null);
        assertEquals("Carol", text(list, 0, R.id.tvNickname));
        assertEquals("1", text(list, 0, R.id.tvUnread));
        assertEquals("3", text(list, 1, R.id.tvUnread));
        assertEquals("hi3", text(list, 1, R.id.tvLastMsg));
        assertTrue(tab.getChildFragmentManager().findFragmentById(R.id.message_banners) instanceof CommonBannerFragment);

        // Pinning Bob moves his row to the top.
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        // The first entry of the long-press menu pins the row.
        pick(0);
        LocalApiServer.await(() -> list.findViewHolderForAdapterPosition(0) != null && "Bob".equals(text(list, 0, R.id.tvNickname)));
        assertEquals("Bob", text(list, 0, R.id.tvNickname));

        // The search entry finds Bob by name among the partners stored when IM connected.
        ExecutorService io = Executors.newSingleThreadExecutor();
        // Runs the DAO query on the io thread and blocks for the result. It is true when exactly
        // one stored partner matches "bo". Checked exceptions are wrapped so the lambda fits
        // BooleanSupplier.
        BooleanSupplier stored = () -> {
            try {
                return io.submit(() -> ChatDatabase.getInstance().imUserInfoDao().search("bo")).get().size() == 1;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        };
        LocalApiServer.await(stored);
        assertTrue(stored.getAsBoolean());
        // Shuts the executor down so its thread does not outlive the test.
        io.shutdown();
        tab.requireView().findViewById(R.id.message_search).performClick();
        ChatSearchActivity search = started(ChatSearchActivity.class);
        ((EditText) search.findViewById(R.id.etInput)).setText("bo");
        RecyclerView found = search.findViewById(R.id.recyclerView);
        LocalApiServer.await(() -> items(found).size() == 1);
        // 10002 is the uid signIn gives Bob further down.
        assertEquals("10002", ((IMUserInfo) items(found).get(0)).uid);

        // The row opens the chat: Bob's three texts, and the conversation is read.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Opens the chat from row 0, which is Bob's row after the pin.
        RongConversationActivity chat = started(RongConversationActivity.class);
        RecyclerView lines = chat.findViewById(R.id.rvMessages);
        // Bob's three texts are the last three lines: hi1 sits at size minus 3 and hi3 is last.
        assertEquals("hi1", RongConversationActivity.describe(chat, items(lines).get(items(lines).size() - 3)));
        assertEquals("hi3", lastLine(lines));
        LocalApiServer.await(() -> "0".equals(text(list, 0, R.id.tvUnread)));
        // A zero count hides the unread view instead of showing "0".
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvUnread).getVisibility());

        // Deleting Carol's row, with its 1 unread, lowers the Messages badge by 1.
        TextView badge = ((SingleTabWidget) main.get().findViewById(R.id.main_tabs)).getChildAt(ChatMainActivity.messageTab).findViewById(R.id.pop_number);
        // Expected badge value is the current value minus Carol's 1. parseInt would throw on a
        // capped value such as "99+".
        String lowered = String.valueOf(Integer.parseInt(badge.getText().toString()) - 1);
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        // Carol's row is at position 1 after the pin, and the third menu entry deletes it.
        pick(2);
        LocalApiServer.await(() -> lowered.equals(badge.getText().toString()));
        assertEquals(lowered, badge.getText().toString());

        // An empty text is not sent; a reply is, and reaches Bob's side of IM.
        EditText input = chat.findViewById(R.id.etMessage);
        // Later lines are counted relative to this size.
        int count = items(lines).size();
        // Whitespace only: if it were sent, the list would grow by two and the last line would
        // differ.
        input.setText("  ");
        chat.findViewById(R.id.btnSend).performClick();
        input.setText("hello Bob");
        chat.findViewById(R.id.btnSend).performClick();
        LocalApiServer.await(() -> items(lines).size() == count + 1);
        assertEquals("hello Bob", lastLine(lines));

        // A voice message: recorded with the microphone granted between two taps, sent through the server.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        TextView voiceButton = chat.findViewById(R.id.btnVoice);
        assertEquals("Tap to talk", voiceButton.getText().toString());
        voiceButton.performClick();
        assertEquals("Tap to send", voiceButton.getText().toString());
        // Gives the recorder 16000 zero bytes as audio before the second tap stops recording and
        // sends it.
        IdealRecorder.getInstance().feed(new byte[16000]);
        chat.findViewById(R.id.btnVoice).performClick();
        LocalApiServer.await(() -> items(lines).size() == count + 2);
        // The text reply is at index count, so the voice line follows it at count plus 1.
        assertTrue(((CustomerMessage) items(lines).get(count + 1)).getExtra().msgInfo.voiceMsgCmp.url.endsWith(".wav"));

        // A rose: paid on the server, played in the overlay; Bob's rose plays there too.
        Dialog before = ShadowDialog.getLatestDialog();
        chat.findViewById(R.id.btnGift).performClick();
        LocalApiServer.await(() -> ShadowDialog.getLatestDialog() != before);
        pick(0);
        // Waits for the local coin balance, kept as a string, to reflect the payment.
        LocalApiServer.await(() -> "490".equals(UserInfoConfig.getInstance().coin));
        RongConversationGiftPlayFragment overlay = (RongConversationGiftPlayFragment) chat.getSupportFragmentManager().findFragmentById(R.id.giftContainer);
        TextView sender = overlay.requireView().findViewById(R.id.tv_batter_sender);
        assertEquals("Alice", sender.getText().toString());
        // Bob's gift, sent through the server, queues behind Alice's rose while hers is still
        // playing.
        LocalApiServer.as("13800000002", "secret2", "/mf/business/sendGift?toUid=10001&giftId=1&giftNum=1");
        LocalApiServer.await(() -> overlay.getGiftQueue().size() == 1);
        // Three seconds of main-looper time let Alice's animation end and Bob's start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // after Alice's rose
        assertEquals("Bob", sender.getText().toString());

        // The assertion follows at once, so it relies on onSuccess having run before
        // getC2CHistoryMessageList returns. onError leaves the list empty and the assertion fails.
        List<String> bobSees = new ArrayList<>();
        // Switches the IM login to Bob and reads his last 4 messages with 10001, each decoded from
        // its custom element.
        V2TIMManager.getInstance().login("10002", "", null);
        V2TIMManager.getMessageManager().getC2CHistoryMessageList("10001", 4, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> page) {
                for (V2TIMMessage m : page) bobSees.add(RongConversationActivity.describe(app, new CustomerMessage(m.getCustomElem().getData())));
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        assertTrue(bobSees.contains("hello Bob"));

        // Bob, with 120 coins, is refused a 300-coin car.
        signIn("13800000002", "secret2", "10002", "Bob");
        // Captured so the dialog that Bob's chat shows can be detected when it appears.
        Dialog aliceGifts = ShadowDialog.getLatestDialog();
        RongConversationActivity.start(app, "10001", "Alice", "", true);
        RongConversationActivity bobChat = started(RongConversationActivity.class);
        LocalApiServer.await(() -> ShadowDialog.getLatestDialog() != aliceGifts);
        assertEquals(1, items(bobChat.findViewById(R.id.rvPhotos)).size()); // Alice's album
        // The second gift entry is the 300-coin car.
        pick(1);
        LocalApiServer.await(() -> "not enough coins".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("not enough coins", ShadowToast.getTextOfLatestToast());
        // Alice's rose took her from 500 to 490, so Bob's rose earlier cost the same 10 coins: 120
        // − 10 = 110. The refused car charged nothing.
        assertTrue(LocalApiServer.as("13800000002", "secret2", "/mf/user/getMyInfo").contains("\"coins\":110"));

        // Bob taps Alice's voice line: her recording is fetched from the stand-in and played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        RecyclerView bobLines = bobChat.findViewById(R.id.rvMessages);
        // Walks back from the last line to the newest voice line; it runs out of bounds if there
        // is none.
        int voiceAt = items(bobLines).size() - 1;
        while (((CustomerMessage) items(bobLines).get(voiceAt)).getExtra().msgInfo.voiceMsgCmp == null) voiceAt--;
        CustomerMessage.VoiceMsgCmp voice = ((CustomerMessage) items(bobLines).get(voiceAt)).getExtra().msgInfo.voiceMsgCmp;
        // Scrolling and then idling creates the row's view holder before the click.
        bobLines.scrollToPosition(voiceAt);
        shadowOf(Looper.getMainLooper()).idle();
        bobLines.findViewHolderForAdapterPosition(voiceAt).itemView.performClick();
        LocalApiServer.await(() -> voice.readState == 1);
        // The file name is the last path segment of the URL.
        String name = voice.url.substring(voice.url.lastIndexOf('/') + 1);
        // A cookie header on the voice path shows the file was fetched with Bob's session.
        assertNotNull(server.lastCookieHeader(voice.url.substring(Consts.BASE_URL_SERVER.length())));
        // The downloaded file must match the copy in the cache's voice directory byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(app.getCacheDir(), "voice/" + name).toPath()),
                Files.readAllBytes(new File(DownloadUtils.getDownloadDir(app, "voice"), name).toPath()));
    }
}
