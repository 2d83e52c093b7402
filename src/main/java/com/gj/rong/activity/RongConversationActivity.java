/*
 * The static helpers build an intent with the partner's uid, nickname and avatar plus flags such
 * as showGift. onCreate reads these extras, loads the newest page of IM history, fills the photo
 * strip and wires the send, voice and gift buttons. Text and voice go out through IMRepository,
 * and the reply's msgId is looked up in IM history before the message is appended. Incoming
 * messages arrive as EventBus events filtered by uid, and gifts, received or paid for, go to the
 * gift view model behind the overlay fragment. All Rx work shares one CompositeDisposable that
 * onDestroy clears.
 */
package com.gj.rong.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.model.OnIMVoiceMsgReadEvent;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.PermissionHelper;
import com.gj.rong.R;
import com.gj.rong.gift.RongConversationGiftPlayFragment;
import com.gj.rong.itembinder.OtherUserInfoImgBinder;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.message.VoiceRecorder;
import com.gj.rong.model.GiftInfo;
import com.gj.rong.model.MsgUserInfo;
import com.gj.rong.utils.RoomDataUtils;
import com.gj.rong.viewmodel.RongConversationGiftPlayViewModel;
import com.lormedex.calridex.live.model.LiveRoomGifts;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.mine.AlbumRepository;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import im.repository.IMRepository;
import im.repository.IMRepositoryManager;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import kotlin.Unit;
import lib.base.core.rx.ResponseDataExtractor;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import sdk.im.base.event.ImMessageEvent;
import tv.zenlemex.core.util.AppUtils;
import tv.zenlemex.core.util.DownloadUtils;

/**
 * The one-to-one chat screen: the history with the partner and new messages as they come, text and
 * voice sent through the server, gifts with their overlay, and the partner's photos on top.
 */
public class RongConversationActivity extends AppCompatActivity {
    /**
     * Intent extra keys shared by the launch helpers and onCreate.
     */
    public static final String EXTRA_UID = "uid";
    public static final String EXTRA_NICKNAME = "nickname";
    public static final String EXTRA_HEAD_PIC = "headPic";
    public static final String EXTRA_TIP = "tip";

    public static void start(Context context, String uid, String nickname, String headPic, boolean showGift) {
        context.startActivity(intent(context, uid, nickname, headPic).putExtra("showGift", showGift));
    }

    /**
     * Adds fromCall, source and sourceType to the intent; of the flags, onCreate here reads only
     * showGift.
     */
    public static void start(Context context, String uid, String nickname, String headPic, boolean showGift,
                             boolean fromCall, int source, String sourceType) {
        context.startActivity(intent(context, uid, nickname, headPic).putExtra("showGift", showGift)
                .putExtra("fromCall", fromCall).putExtra("source", source).putExtra("sourceType", sourceType));
    }

    /**
     * Delegates to startWithUser; the context is an Activity, so no NEW_TASK flag is added.
     */
    public static void start(Activity activity, IMUserInfo user, boolean showGift, boolean fromCall) {
        startWithUser(activity, user, showGift, fromCall);
    }

    /**
     * Takes the identity from the IM user record and adds its systemId and type; a null user
     * throws before anything starts.
     */
    public static void startWithUser(Context context, IMUserInfo user, boolean showGift, boolean fromCall) {
        context.startActivity(intent(context, user.uid, user.nickname, user.headPic).putExtra("showGift", showGift)
                .putExtra("fromCall", fromCall).putExtra("systemId", user.systemId).putExtra("type", user.type));
    }

    /**
     * Carries the call's video flag, call type and a tip text for a toast. The caller's extras are
     * merged last, so a key they share with the ones set here replaces it.
     */
    public static void startFromCall(Context context, String uid, String nickname, String headPic, boolean showGift,
                                     boolean fromCall, int source, Bundle extras, boolean video, String tip, int callType) {
        Intent intent = intent(context, uid, nickname, headPic).putExtra("showGift", showGift).putExtra("fromCall", fromCall)
                .putExtra("source", source).putExtra("video", video).putExtra(EXTRA_TIP, tip).putExtra("callType", callType);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    private static Intent intent(Context context, String uid, String nickname, String headPic) {
        Intent intent = new Intent(context, RongConversationActivity.class)
                .putExtra(EXTRA_UID, uid).putExtra(EXTRA_NICKNAME, nickname).putExtra(EXTRA_HEAD_PIC, headPic);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as the application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Page size for the first history load and also the search depth showSent uses to find a sent
     * message.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Request code matched in onRequestPermissionsResult for the microphone prompt.
     */
    private static final int REQUEST_MIC = 1;

    /**
     * Holds every Rx subscription of the screen; onDestroy clears it so late results stop reaching
     * the activity.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final MultiTypeAdapter messages = new MultiTypeAdapter();
    /**
     * Handed to the adapter as its item list; loading and appending change it in place and then
     * notify.
     */
    private final List<Object> messageItems = new ArrayList<>();
    /**
     * Key for history, sends, albums and the event filter; onEvent calls equals on it, so it must
     * not be null.
     */
    private String uid;
    private RongConversationGiftPlayViewModel giftViewModel;
    /**
     * Created on the first recording and reused; its callback sends each finished file.
     */
    private VoiceRecorder recorder;
    /**
     * True between start and complete; toggleRecording flips it, and onDestroy uses it to cancel
     * an unfinished recording.
     */
    private boolean recording;

    /** The line a message shows as, in the chat and in the conversation list. */
    public static String describe(Context context, Object content) {
        // Anything that is not a CustomerMessage, or has no extra or msgInfo, shows as an empty
        // line.
        if (!(content instanceof CustomerMessage) || ((CustomerMessage) content).getExtra() == null
                || ((CustomerMessage) content).getExtra().msgInfo == null) {
            return "";
        }
        CustomerMessage.MsgInfo info = ((CustomerMessage) content).getExtra().msgInfo;
        // The order picks the label: gift before voice, voice before image, and the text last; a
        // message with both a gift and content shows the gift line.
        if (info.gift != null) {
            return context.getString(R.string.chat_msg_gift, info.gift.getName(), info.gift.getNum());
        }
        if (info.voiceMsgCmp != null) {
            return context.getString(R.string.chat_msg_voice);
        }
        // It counts as an image only when there is no text, so an image with a caption shows the
        // caption.
        if (TextUtils.isEmpty(info.content) && !TextUtils.isEmpty(info.imageUri)) {
            return context.getString(R.string.chat_msg_image);
        }
        return info.content == null ? "" : info.content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String nickname = intent.getStringExtra(EXTRA_NICKNAME);
        uid = intent.getStringExtra(EXTRA_UID);
        // With no nickname in the intent, the title shows the uid until the lookup below replaces
        // it.
        setTitle(TextUtils.isEmpty(nickname) ? uid : nickname);
        if (TextUtils.isEmpty(nickname)) {
            // Opened by uid alone (a call's jump): named once the server tells the nickname, as the call page is.
            disposables.add(IMRepository.getInstance().getIMUserInfos(uid).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(users -> {
                        // An empty result keeps the uid title, and the error handler ignores
                        // failures.
                        if (!users.isEmpty()) setTitle(users.get(0).nickname);
                    }, e -> { }));
        }
        setContentView(R.layout.activity_conversation);
        // ViewModelProvider scopes the gift model to this activity, so it survives configuration
        // changes.
        giftViewModel = new ViewModelProvider(this).get(RongConversationGiftPlayViewModel.class);
        // Only on a fresh start: after recreation the fragment manager restores the overlay
        // itself, and adding it again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.giftContainer, new RongConversationGiftPlayFragment()).commitNow();
        }

        // Only CustomerMessage rows have a binder, which is why history and events drop other
        // content types.
        messages.register(CustomerMessage.class, new MessageBinder());
        messages.setItems(messageItems);
        RecyclerView list = findViewById(R.id.rvMessages);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(messages);
        String tip = intent.getStringExtra(EXTRA_TIP);
        if (!TextUtils.isEmpty(tip)) {
            AppUtils.showToast(tip);
        }
        // Both start asynchronous loads whose results fill the lists later.
        loadHistory();
        showPhotos();

        EditText input = findViewById(R.id.etMessage);
        findViewById(R.id.btnSend).setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            // Blank or whitespace-only input sends nothing.
            if (text.isEmpty()) {
                return;
            }
            // The field is cleared at once, before the server answers, so a failed send loses the
            // typed text.
            input.setText("");
            // Nothing is added locally: the server delivers the message, and showSent fetches that
            // copy by the msgId it returns.
            disposables.add(IMRepository.getInstance().sendPrivateMessage("TxtMsg", uid, text, null)
                    .subscribe(extra -> showSent(extra.msgId), e -> AppUtils.showToast(e.getMessage())));
        });
        // Shows a notice before asking for RECORD_AUDIO. If the permission is already granted,
        // recording toggles at once; otherwise the system prompt follows and
        // onRequestPermissionsResult resumes.
        findViewById(R.id.btnVoice).setOnClickListener(v -> PermissionHelper.requestPermissionsWithNotice(this,
                getString(R.string.chat_mic_notice), new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onPermissionCanRequest() {
                        if (ContextCompat.checkSelfPermission(RongConversationActivity.this, Manifest.permission.RECORD_AUDIO)
                                == PackageManager.PERMISSION_GRANTED) {
                            toggleRecording();
                        } else {
                            ActivityCompat.requestPermissions(RongConversationActivity.this,
                                    new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_MIC);
                        }
                    }
                }, Collections.singletonList(Manifest.permission.RECORD_AUDIO)));
        findViewById(R.id.btnGift).setOnClickListener(v -> showGifts());
        // The showGift launch flag opens the gift picker right away.
        if (intent.getBooleanExtra("showGift", false)) {
            showGifts();
        }
        // Registered after uid and the list exist, because onEvent uses both; onDestroy
        // unregisters it first.
        EventBus.getDefault().register(this);
    }

    /** The newest page of the history, oldest first; the conversation is read then. */
    private void loadHistory() {
        // A null last message asks for the newest page; the loop below walks it backwards so the
        // oldest message ends up first.
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(uid, PAGE_SIZE, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> page) {
                // Each load rebuilds the list from that one page, dropping rows appended since, so
                // after a gift reload only the newest PAGE_SIZE messages remain.
                messageItems.clear();
                for (int i = page.size() - 1; i >= 0; i--) {
                    Object content = RoomDataUtils.getMessageContent(page.get(i));
                    // Contents that are null or of other types are skipped, because only
                    // CustomerMessage has a binder.
                    if (content instanceof CustomerMessage) messageItems.add(content);
                }
                messages.notifyDataSetChanged();
                // The conversation is marked read only after a successful load.
                markRead();
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    private void markRead() {
        // Marks the whole conversation with the partner as read; the null callback ignores the
        // result.
        V2TIMManager.getMessageManager().markC2CMessageAsRead(uid, null);
    }

    /** The server sends the message through IM; it is looked up there by the msgId it answered. */
    private void showSent(String msgId) {
        // Searches the partner's IM history for the returned msgId, up to PAGE_SIZE messages, and
        // appends what it finds on the UI thread.
        IMRepositoryManager.getInstance().findHistoryMessage(uid, 0, msgId, PAGE_SIZE, found -> {
            Object content = RoomDataUtils.getMessageContent(found);
            // If nothing readable is found, the message shows only after a later history load.
            if (content != null) {
                runOnUiThread(() -> append(content));
            }
        });
    }

    private void append(Object content) {
        messageItems.add(content);
        // Inserts just the new row and then scrolls to it so the newest message is visible.
        messages.notifyItemInserted(messageItems.size() - 1);
        ((RecyclerView) findViewById(R.id.rvMessages)).scrollToPosition(messageItems.size() - 1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImMessageEvent event) {
        // Events for other conversations, and contents that are not CustomerMessage, are ignored.
        if (!uid.equals(event.targetId) || !(event.content instanceof CustomerMessage)) {
            return;
        }
        CustomerMessage message = (CustomerMessage) event.content;
        append(message);
        // A message arriving in the open chat counts as seen, so each arrival marks the
        // conversation read again.
        markRead();
        CustomerMessage.MsgInfo info = message.getExtra() == null ? null : message.getExtra().msgInfo;
        // A received gift also plays in the overlay, credited to the message's sender; a gift with
        // no user is listed but not played.
        if (info != null && info.gift != null && message.getUser() != null) {
            CustomerMessage.User from = message.getUser();
            giftViewModel.sendGift(giftViewModel.fromGiftInfo(info.gift, new MsgUserInfo(from.uid, from.nickname, from.icon)));
        }
    }

    private void showPhotos() {
        MultiTypeAdapter photos = new MultiTypeAdapter();
        photos.register(String.class, new OtherUserInfoImgBinder(() -> {
            // Tapping any photo opens the partner's profile, passing uid as USER_ID.
            ARouter.getInstance().build("/chat/OtherInfoActivity").withString("USER_ID", uid).navigation();
            // The binder takes a Kotlin function, so the Java lambda returns Unit.INSTANCE.
            return Unit.INSTANCE;
        }));
        RecyclerView list = findViewById(R.id.rvPhotos);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(photos);
        disposables.add(AlbumRepository.getInstance().getAlbums(uid).subscribe(albums -> {
            List<Object> urls = new ArrayList<>();
            for (AlbumBean album : albums) {
                // Only albums whose media type is 1 are kept, as plain url strings; on error the
                // strip stays empty.
                if (album.getMediaType() == 1) urls.add(album.getUrl());
            }
            photos.setItems(urls);
            photos.notifyDataSetChanged();
        }, e -> { }));
    }

    private void toggleRecording() {
        Button voice = findViewById(R.id.btnVoice);
        // The second press ends the recording, and complete() leads to the recorder's callback,
        // which sends the file.
        if (recording) {
            recording = false;
            voice.setText(R.string.chat_voice_start);
            recorder.complete();
            return;
        }
        if (recorder == null) {
            // The callback moves to the UI thread, adds the voice send to disposables so onDestroy
            // disposes it, and shows the delivered message through showSent.
            recorder = new VoiceRecorder(getApplication(), result -> {
                runOnUiThread(() -> disposables.add(IMRepository.getInstance()
                        .sendVoiceMessage("VoiceMsg", uid, null, result.getFile().getAbsolutePath(), null, 0)
                        .subscribe(extra -> showSent(extra.msgId), e -> AppUtils.showToast(e.getMessage()))));
                return Unit.INSTANCE;
            });
        }
        recording = true;
        voice.setText(R.string.chat_voice_stop);
        // Each recording gets a new file named after the current time in millis, such as
        // voice/<millis>.wav under the cache dir.
        recorder.start(new File(getCacheDir(), "voice/" + System.currentTimeMillis() + ".wav"));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant for this request code starts recording; a denial or a cancelled prompt,
        // which gives empty results, does nothing.
        if (requestCode == REQUEST_MIC && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            toggleRecording();
        }
    }

    private void showGifts() {
        disposables.add(IMRepository.getInstance().getLiveRoomGifts().subscribe(gifts -> {
            // A null gift list or a finishing activity shows no dialog, so no dialog is built on a
            // closing screen.
            if (gifts.gifts == null || isFinishing()) return;
            String[] names = new String[gifts.gifts.size()];
            for (int i = 0; i < names.length; i++) {
                // Each entry reads as the name with the price in brackets, such as "Rose (10)".
                names[i] = gifts.gifts.get(i).name + " (" + gifts.gifts.get(i).price + ")";
            }
            new AlertDialog.Builder(this).setTitle(R.string.chat_gift)
                    .setItems(names, (dialog, which) -> sendGift(gifts.gifts.get(which))).show();
        }, e -> AppUtils.showToast(e.getMessage())));
    }

    /** Coins move on the server; the overlay plays the gift once it is paid for. */
    private void sendGift(LiveRoomGifts.Gift gift) {
        disposables.add(IMRepository.getInstance().sendPackageGift(uid, String.valueOf(gift.id), null, "1").subscribe(result -> {
            UserInfoConfig me = UserInfoConfig.getInstance();
            // The coin value the server returns replaces the locally stored balance.
            me.updateCoin(String.valueOf(result.coin));
            // Builds the overlay's gift record from the picker entry, with a count of one,
            // credited to the signed-in user as sender.
            GiftInfo info = new GiftInfo();
            info.setNum("1");
            info.setId(String.valueOf(gift.id));
            info.setPrice(String.valueOf(gift.price));
            info.setName(gift.name);
            info.setImgPreview(gift.imgPreview);
            giftViewModel.sendGift(giftViewModel.fromGiftInfo(info, new MsgUserInfo(me.id, me.nickname, me.headPic)));
            // Reloads the history so the gift message the server created appears, instead of
            // appending it locally.
            loadHistory();
        }, e -> AppUtils.showToast(e.getMessage())));
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops events from appending to a screen being torn down; clearing
        // then disposes all pending Rx work.
        EventBus.getDefault().unregister(this);
        disposables.clear();
        if (recorder != null) {
            // An unfinished recording is cancelled rather than completed, so nothing is sent, and
            // clearCallback drops the send callback.
            if (recording) recorder.cancel();
            recorder.clearCallback();
        }
        super.onDestroy();
    }

    /** Fetches a voice message and plays it; the lists then show it as listened to. */
    private void playVoice(CustomerMessage.VoiceMsgCmp voice) {
        // The local name is the url's last path segment, so a/b/abc.mp3 is stored as abc.mp3 in
        // the voice download directory.
        File file = new File(DownloadUtils.getDownloadDir(this, "voice"), voice.url.substring(voice.url.lastIndexOf('/') + 1));
        disposables.add(DownloadUtils.download(file.getAbsolutePath(), voice.url)
                .compose(new ResponseDataExtractor<>())
                .subscribe(result -> {
                    // A new player is made for each tap and released when playback completes.
                    // prepare() runs synchronously, and an exception thrown here goes to the error
                    // consumer, which shows a toast.
                    MediaPlayer player = new MediaPlayer();
                    player.setDataSource(result.file.getAbsolutePath());
                    player.setOnCompletionListener(MediaPlayer::release);
                    player.prepare();
                    player.start();
                    // The read state is set to 1 on the shared message object and posted so other
                    // lists showing it update.
                    voice.readState = 1;
                    EventBus.getDefault().post(new OnIMVoiceMsgReadEvent(voice));
                }, e -> AppUtils.showToast(e.getMessage())));
    }

    /** A message line, the user's own on the right; a voice line plays when tapped. */
    private class MessageBinder extends ItemViewBinder<CustomerMessage, RecyclerView.ViewHolder> {
        @NonNull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            TextView text = new TextView(parent.getContext());
            text.setPadding(24, 12, 24, 12);
            // Full width, so gravity can move the text to either side; the padding is in raw
            // pixels.
            text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(text) {
            };
        }

        @Override
        protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull CustomerMessage message) {
            TextView text = (TextView) holder.itemView;
            // A row is the signed-in user's when the message user's uid equals their id; a message
            // with no user counts as the partner's.
            boolean mine = message.getUser() != null && TextUtils.equals(message.getUser().uid, UserInfoConfig.getInstance().id);
            text.setText(describe(text.getContext(), message));
            text.setGravity(mine ? Gravity.END : Gravity.START);
            text.setBackgroundResource(mine ? R.color.chat_me_bg : android.R.color.transparent);
            CustomerMessage.MsgInfo info = message.getExtra() == null ? null : message.getExtra().msgInfo;
            // The listener is set on every bind, null for non-voice rows, so a recycled view never
            // keeps an earlier row's voice click.
            text.setOnClickListener(info != null && info.voiceMsgCmp != null ? v -> playVoice(info.voiceMsgCmp) : null);
        }
    }
}
