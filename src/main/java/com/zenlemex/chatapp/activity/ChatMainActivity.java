package com.zenlemex.chatapp.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import sdk.anim.view.builder.AnimBuilder;
import sdk.auth.person.RealPersonAuth;
import app.data.remote.AppConfigRepository;
import app.data.remote.UserRepository;
import sdk.chat.api.repository.model.AppLatestVersion;
import sdk.im.base.event.IMUnreadCountEvent;
import sdk.im.base.event.ImMessageEvent;
import sdk.im.base.event.WithdrawTipCheckEvent;
import sdk.im.base.event.WithdrawTipEvent;
import sdk.im.base.manager.StartupRefreshManager;
import sdk.im.base.repository.ImRepository;
import sdk.im.client.ImClient;
import sdk.log.printer.LogPrinter;

import cn.lormedex.calridex.ui.dialog.QuizDialog;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.lormedex.calridex.EditAlbumEvent;
import com.lormedex.calridex.EditBaseInfoEvent;
import com.lormedex.calridex.FamilyDetailEvent;
import com.lormedex.calridex.FamilySquareEvent;
import com.lormedex.calridex.RecordVoiceEvent;
import com.lormedex.calridex.ShowDynamicTabEvent;
import com.lormedex.calridex.TabIndex;
import com.lormedex.calridex.android.util.DialogUtil;
import com.lormedex.calridex.android.util.JumpUtil;
import com.lormedex.calridex.common.push.PushSwitch;
import com.lormedex.calridex.event.CallCancelEvent;
import com.lormedex.calridex.event.GetBaseInfoEvent;
import com.lormedex.calridex.event.LiveHalfWebEvent;
import com.lormedex.calridex.event.MainRefreshEvent;
import com.lormedex.calridex.event.MainTabEvent;
import com.lormedex.calridex.event.OneKeyFindEvent;
import com.lormedex.calridex.event.RechargeEvent;
import com.lormedex.calridex.event.RedEnvelopeEvent;
import com.lormedex.calridex.event.RewardShowEvent;
import com.lormedex.calridex.event.StartupEvent;
import com.lormedex.calridex.fragments.LiveFullWebViewDialog;
import com.lormedex.calridex.fragments.MessageFragment;
import com.lormedex.calridex.event.CallJumpEvent;
import com.lormedex.calridex.imagebrowser.ImageBrowserActivity;
import com.lormedex.calridex.receiver.UserOffLineReceiver;
import com.lormedex.calridex.router.SchemeRouter;
import com.calridex.audiochat.onevone.common.ChatCallManger;
import com.calridex.audiochat.onevone.event.DismissDialogEvent;
import com.calridex.audiochat.onevone.helper.AudioChatHelper;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.base.CloseablePage;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.AutoSayHiDialogEvent;
import com.gj.basemodule.common.DaySignDialogEvent;
import com.gj.basemodule.common.HeartDialogEvent;
import com.gj.basemodule.common.MakeMoneyDialogEvent;
import com.gj.basemodule.common.NotificationDialogEvent;
import com.gj.basemodule.common.NotificationHelperBase;
import com.gj.basemodule.common.OnKeyFindDialogEvent;
import com.gj.basemodule.common.OnSerialDialogDismissEvent;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.RxBus;
import com.gj.basemodule.common.ShowAutoSayHiDialogEvent;
import com.gj.basemodule.common.ShowMakeMoneyDialogEvent;
import com.gj.basemodule.common.ShowMatchGuideDialogEvent;
import com.gj.basemodule.common.ShowNotificationDialogNewEvent;
import com.gj.basemodule.common.ShowPreventFrauDialogEvent;
import com.gj.basemodule.common.ShowQADialogEvent;
import com.gj.basemodule.common.ShowTeenModeEvent;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.danmu.WebJumpHelper;
import com.gj.basemodule.db.AppDatabase;
import com.gj.basemodule.db.ChatDatabase;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.listener.DialogShowListener;
import com.gj.basemodule.listener.TabFragmentListener;
import com.gj.basemodule.model.OnAppBackgroundEvent;
import com.gj.basemodule.model.OnAppFrontEventAtOnce;
import com.gj.basemodule.model.OnJump2ChatRoomRank;
import com.gj.basemodule.model.OnShowTaskCenterDialogEvent;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.NetworkObserver;
import com.gj.basemodule.notice.NoticePrivateLetterEvent;
import com.gj.basemodule.prefs.UserPrefs;
import com.gj.basemodule.receiver.LoginStatusChangeReceiver;
import com.gj.basemodule.route.service.ChatNormalService;
import com.gj.basemodule.rx.BaseObserver;
import com.gj.basemodule.rx.EmptyObserver;
import com.gj.basemodule.ui.SingleTabWidget;
import com.gj.basemodule.ui.SingleTabWidgetHelp;
import com.gj.basemodule.ui.dialog.NoticeDialog;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.gj.basemodule.utils.BadgeUtil;
import com.gj.basemodule.utils.DateUtils;
import com.gj.basemodule.utils.FragmentUtils;
import com.gj.basemodule.utils.LogUploader;
import com.gj.basemodule.utils.NotificationUtil;
import com.gj.basemodule.utils.Utils;
import com.gj.basemodule.websocket.service.WebSocketManager;
import com.gj.rong.activity.RongConversationActivity;
import com.gj.rong.bean.MessageListEvent;
import com.gj.rong.chat.ChatHttpHelper;
import com.gj.rong.intimacy.IntimacyHelper;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.room.RoomChatActivity;
import com.gj.rong.room.RoomRepository;
import com.gj.rong.utils.MessageClickBus;
import com.gj.rong.utils.RoomDataUtils;
import com.zenlemex.chatapp.ChatApp;
import com.zenlemex.chatapp.chat.PickupHttpHelper;
import com.zenlemex.chatapp.common.NotificationDialogHelper;
import com.zenlemex.chatapp.common.jsbridge.JsBridgeCallback;
import com.zenlemex.chatapp.dialog.LiveHalfWebViewDialog;
import com.zenlemex.chatapp.dialog.OneKeyFindFilterDialog;
import com.zenlemex.chatapp.dynamic.activity.DynamicActivity;
import com.zenlemex.chatapp.dynamic.activity.DynamicDetailActivity;
import com.zenlemex.chatapp.dynamic.fragment.HomeDynamicFragment;
import com.zenlemex.chatapp.event.ApkDownloadedEvent;
import com.zenlemex.chatapp.event.AutoSayHiEvent;
import com.zenlemex.chatapp.event.EnterLiveRoomEvent;
import com.zenlemex.chatapp.event.UserNameClickEvent;
import com.zenlemex.chatapp.event.HeartRecommendEvent;
import com.zenlemex.chatapp.event.LocationPermissionGrantedEvent;
import com.zenlemex.chatapp.event.MakeMoneyEvent;
import com.zenlemex.chatapp.event.OneKeyFindFilterEvent;
import com.zenlemex.chatapp.event.OneKeyFindSearchEvent;
import com.zenlemex.chatapp.event.PublishImageDynamicEvent;
import com.zenlemex.chatapp.event.PublishVideoDynamicEvent;
import com.zenlemex.chatapp.event.RequestLocationEvent;
import com.zenlemex.chatapp.event.SchemeJumpEvent;
import com.zenlemex.chatapp.event.ShowPublishProgressEvent;
import com.zenlemex.chatapp.friends.fragments.HomeMakeFriendFragment;
import com.zenlemex.chatapp.friends.fragments.MaleFriendsFragment;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.match.activity.CardAnimationFirstActivity;
import com.zenlemex.chatapp.match.activity.VideoDateSettingActivity;
import com.zenlemex.chatapp.match.fragment.CommonBannerFragment;
import com.zenlemex.chatapp.match.helper.MatchManager;
import com.zenlemex.chatapp.match.model.ChatMainViewModel;
import com.zenlemex.chatapp.mine.AlbumRepository;
import com.zenlemex.chatapp.mine.UserFragment;
import com.zenlemex.chatapp.mine.edituser.ui.EditBaseInfoTagsActivity;
import com.zenlemex.chatapp.mine.setting.MsgSettingsActivity;
import com.zenlemex.chatapp.mine.setting.ReportDetailActivity;
import com.zenlemex.chatapp.mine.setting.teenager.TeenModeExplainActivity;
import com.zenlemex.chatapp.model.BaseInfoConvertor;
import com.zenlemex.chatapp.model.BaseInfoModel;
import com.zenlemex.chatapp.model.LoadMFConfigSuccessEvent;
import com.zenlemex.chatapp.model.NewTaskRewardResult;
import com.zenlemex.chatapp.model.RewardShowBean;
import com.zenlemex.chatapp.publish.PublishProgressManager;
import com.zenlemex.chatapp.publish.uploader.DynamicPublisher;
import com.zenlemex.chatapp.record.RecordVoiceActivity;
import com.zenlemex.chatapp.repository.FamilyRepository;
import com.zenlemex.chatapp.repository.TaskRepository;
import com.zenlemex.chatapp.story.activity.StoryEditActivity;
import com.zenlemex.login.LoginHelper;
import com.zenlemex.login.activitys.LoginActivity;
import com.zenlemex.login.activitys.UploadAvatarActivity;
import com.zenlemex.login.http.ChatAppConfigDataHelper;
import com.zenlemex.login.http.LoginRepository;
import com.zenlemex.login.model.MFConfig;
import com.gyf.immersionbar.ImmersionBar;
import com.sobot.chat.ZCSobotApi;
import com.tencent.ugcupload.demo.videoupload.impl.TXUGCPublishOptCenter;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.umeng.analytics.MobclickAgent;

import com.gj.basemodule.image.ImageLoader;
import app.core.util.log.AppLog;
import app.framework.http.response.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.zenlemex.core.message.GJMessageHelper;
import tv.zenlemex.core.message.MessageHandler;
import tv.zenlemex.core.message.MessageInfo;
import tv.zenlemex.core.network.exception.ApiErrorFunction;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.util.AppUtils;
import tv.zenlemex.core.util.FileNameUtil;
import tv.zenlemex.core.util.SpUtils;

@Route(path = "/chat/ChatMainActivity")
public class ChatMainActivity extends BaseMFragmentActivity {
    public static final int JUMP_TYPE_ROOM = 1;
    public static final int JUMP_TYPE_MESSAGE = 2;
    public static final String EXTRA_JUMP_TYPE = "extra_jump_type";
    public static final String EXTRA_JUMP_DATA = "extra_jump_data";
    public static final String EXTRA_JUMP_FAMILY_TYPE = "extra_jump_family_type";
    public static final int REQUEST_CODE_MAKE_MONEY = 0x333;
    /**
     * Tab ids are static and written by setupTabs; -1 means the tab is absent. Other code reads
     * them directly or through TabIndex.
     */
    public static int messageTab = -1;
    public static int meTab = -1;
    public static int friendsTab = -1;
    public static int liveTab = -1;
    public static int dynamicTab = -1;
    public static int datingTab = -1;
    /**
     * Set once the MFConfig request succeeds and never reset to false here.
     */
    public static boolean configLoaded;
    private static final String WITHDRAW_KEY_PREFIX = "withdraw";
    private static final int REQUEST_CODE_INSTALL_PERMISSION = 0x888;
    RewardShowBean lastRewardShowBeans;
    private final String tabFragmentTagFormat = "MainFragment_%s";
    public ChatMainViewModel viewModel;
    public int currentTab = -1;
    /**
     * Popup events consumed by showNextSerialEvent. The field is replaced whenever an event is
     * pushed to the front, so read it through the field each time instead of holding a local
     * reference.
     */
    protected LinkedBlockingQueue<Object> eventQueue = new LinkedBlockingQueue<>();
    private int updateFlag = 2;
    private boolean activityDestroyed = false;
    private boolean unreadOverLimit;
    private TextView withdrawTipsView;
    private Fragment currentUserFragment;
    private LiveFullWebViewDialog liveFullWebDialog;
    private TaskRepository signHelper;
    private AppConfigRepository versionHelper;
    private int lastTab = -1;
    private SingleTabWidget tabWidget;
    private SingleTabWidgetHelp tabHelp;
    private SingleTabWidget.OnTabChangedListener tabChangeListener;
    private FragmentManager fragmentManager = getSupportFragmentManager();
    private LoginStatusChangeReceiver loginStatusReceiver;
    private UserOffLineReceiver userOfflineReceiver;
    private long lastTabChangeTime = 0L;
    /**
     * True while a queued popup is up. It is cleared only by resetSerialDialogFlag,
     * onSerialDialogNext, the notification-event handler and the unknown-event branch.
     */
    private boolean serialDialogShowing = false;
    private CustomerServiceUnReadReceiver customerServiceReceiver;
    private NoticeDialog currentDialog;
    private boolean visible = true;
    private boolean locating;
    private AMapLocationClient locationClient;
    private boolean locationReceived = false;
    private LiveHalfWebViewDialog liveHalfWebDialog;
    private boolean antiAddictionMode = false;
    /**
     * Refreshes the upload center on every connectivity change.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            TXUGCPublishOptCenter.getInstance().reFresh();
        }
    };
    private boolean imUpgraded = false;
    private boolean imUpgrading = false;
    private Set<String> shownRewardTaskIds = new HashSet<>();
    private ImageView messageTipView;
    private CornerImageView avatarView;
    private String pendingInstallPath;

    /**
     * CLEAR_TOP with SINGLE_TOP reuses a running instance, delivering to onNewIntent and finishing
     * anything above it. NEW_TASK allows callers whose context is not an activity.
     */
    private static Intent buildIntent(Context context) {
        Intent intent = new Intent(context, ChatMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void start(Context context) {
        Intent intent = buildIntent(context);
        context.startActivity(intent);
    }

    /**
     * With isFinish true, the running instance finishes and kills the process in
     * handleFinishIntent.
     */
    public static void startAndFinish(Context context, boolean isFinish) {
        Intent intent = buildIntent(context);
        intent.putExtra("isFinish", isFinish);
        context.startActivity(intent);
    }

    @Override
    public void initWidgets() {
        tabWidget = findViewById(com.chunlian.jiaoyou.R.id.main_tabs);
        tabHelp = findViewById(com.chunlian.jiaoyou.R.id.tabHelp);
        tabWidget.setLayout(com.chunlian.jiaoyou.R.layout.item_main_tab);
        setupTabs();

        withdrawTipsView = this.hostActivity.findViewById(com.chunlian.jiaoyou.R.id.tvCanWithdrawTips);

        new AudioChatHelper().bind(this);
    }

    @Override
    protected int getLayoutRes() {
        return com.chunlian.jiaoyou.R.layout.activity_chat_main;
    }

    /**
     * Work that needs a logged-in user (profile, config, customer-service receiver, location) runs
     * only when logged is true. The network receiver and the update check always run.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        initIntimacy();
        resetGenderSetting();
        // 每日签到助手
        signHelper = TaskRepository.getInstance();
        versionHelper = new AppConfigRepository();
        Intent intent = getIntent();

        restoreTabs(savedInstanceState);

        if (UserPrefs.getInstance().logged) {
            loadUserInfo();
            loadMFConfig();
            registerCustomerServiceReceiver();
            // 定位
            checkLocationPermission();
        }

        registerNetworkReceiver();

        checkAppUpdate(intent);

        int enterAppCount = UserInfoConfig.getInstance().enterAppCount;

        // Counts each creation of this activity, not each return to the foreground.
        UserInfoConfig.getInstance().updateEnterAppCount(enterAppCount + 1);

        // IMUnreadCountEvent is sticky, so the last posted count is delivered during this call.
        EventBus.getDefault().register(this);

        // The teen-mode notice is queued first, and only until it has been shown once.
        if (!SpUtils.INSTANCE.getBoolean("hasShowTeenModeDialog", false)) {
            eventQueue.offer(new ShowTeenModeEvent());
            showNextSerialEvent();
        }

        // Startup popups are queued on a schedule: day sign after 2 s, heart recommendation after
        // 3 s, and matching is stopped after 5 s. All of these timers are disposed on destroy.
        Observable.timer(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                AppLog.debug(logTag, "塞入下一个事件643");
                eventQueue.offer(new DaySignDialogEvent());
                showNextSerialEvent();
            }
        });

        Observable.timer(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        eventQueue.offer(new HeartDialogEvent());
                        showNextSerialEvent();
                    }
                });

        Observable.timer(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(time -> stopMatching(time));

        handleJumpIntent(intent);
        handleFamilyJump(intent);
        StartupRefreshManager.getInstance().refresh();

    }

    private void fetchRewardTask(int taskId) {
        // The result is held back 2 s before it is handled on the main thread.
        TaskRepository.getInstance()
                .getRewardList(taskId)
                .delay(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<RewardShowBean>() {
                    @Override
                    public void onNext(RewardShowBean rewardShowBeans) {
                        // The bean's list must be non-null whenever the bean is. An empty list
                        // queues nothing but still advances the queue.
                        if (rewardShowBeans != null && rewardShowBeans.list.size() > 0) {
                            if (taskId != 0) {
                                // Kept so that a later RewardShowEvent can queue this envelope
                                // again through onRewardReady.
                                lastRewardShowBeans = rewardShowBeans;
                                AppLog.error("mmmm", "塞入下一个事件指定的红包，插入到最前面852");

                                // A non-zero task id jumps the queue. The new envelope goes in
                                // first, then the waiting events are drained across in their
                                // original order. Task id 0, the startup fetch from onMyInfo, is
                                // appended instead.
                                LinkedBlockingQueue<Object> queue = new LinkedBlockingQueue<>();
                                queue.offer(new RedEnvelopeEvent(rewardShowBeans, false));
                                Object waiting = eventQueue.poll();
                                while (waiting != null) {
                                    queue.offer(waiting);
                                    waiting = eventQueue.poll();
                                }
                                eventQueue = queue;
                            } else {
                                AppLog.error("mmmm", "塞入下一个事件854");

                                eventQueue.offer(new RedEnvelopeEvent(rewardShowBeans, false));
                            }
                        }

                        showNextSerialEvent();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed fetch still advances the queue.
                        showNextSerialEvent();
                    }
                });
    }

    private void initIntimacy() {
        new IntimacyHelper().init(this);
    }

    /**
     * Family type 8 opens the apply page. Type 10 opens a family detail using EXTRA_JUMP_DATA as
     * the family id, the same extra that carries a room id for room jumps. Other values, including
     * the default 0, are ignored.
     */
    private void handleFamilyJump(Intent intent) {
        int familyType = intent.getIntExtra(EXTRA_JUMP_FAMILY_TYPE, 0);
        if (familyType == 8) {
            hostActivity.startActivity(new Intent(hostActivity, FamilyApplyActivity.class));
        } else if (familyType == 10) {
            String id = intent.getStringExtra(EXTRA_JUMP_DATA);
            FamilyDetailActivity.Companion.start(hostActivity, id);
        }
    }

    /**
     * Errors end in EmptyObserver.
     */
    private void loadUserInfo() {
        LoginRepository.getInstance().getMyInfo()
                .doOnNext(this::onMyInfo)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new EmptyObserver<>());
    }

    /**
     * Runs in doOnNext once the profile loads. It queues the startup reward fetch with task id 0
     * and, when needPic is set, opens the avatar upload page.
     */
    private void onMyInfo(UserInfoConfig config) throws Exception {
        fetchRewardTask(0);
        if (config.needPic) {
            // 需要头像时，去上传头像
            UploadAvatarActivity.start(hostActivity);
        }
    }

    private void clearChatDatabase() {

        Observable.fromCallable(new Callable<Byte>() {
            @Override
            public Byte call() throws Exception {
                ChatDatabase.getInstance().clearAllTables();
                return 0;
            }
        }).subscribeOn(ChatDatabase.WRITES)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new NetworkObserver<>());


    }

    /**
     * Unlike loadMFConfig, this downloads baseInfo even when the local file already exists.
     * Nothing happens when there is no URL or no external files dir.
     */
    private void onBaseInfoEvent(GetBaseInfoEvent event) throws Exception {
        String baseInfoUrl = MFConfig.getInstance().baseInfo;
        Log.d(logTag, "setEventsListeners() GetBaseInfoEvent");
        if (!TextUtils.isEmpty(baseInfoUrl)) {
            // The file name comes from the URL, so a new URL gives a new local file and an
            // unchanged URL gives the same path.
            String fileName = FileNameUtil.fromUrl(baseInfoUrl);
            File externalFilesDir = BaseApp.appContext.getExternalFilesDir(null);
            if (null != externalFilesDir) {
                String path = externalFilesDir.getAbsolutePath() + File.separator + fileName;
                downloadBaseInfo(baseInfoUrl, path);
            }
        }
    }

    /**
     * Nothing happens when the server sends no versionCode, or a code not above the installed one.
     */
    public void checkAppUpdate(Intent intent) {
        versionHelper.getLatestVersion()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<AppLatestVersion>() {
                    @Override
                    protected boolean onApiFailed(ApiException e) {
                        return false;
                    }

                    @Override
                    public void onNext(AppLatestVersion appLatestVersion) {
                        Integer latestVersionCode = appLatestVersion.versionCode;
                        if (latestVersionCode == null) {
                            return;
                        }
                        int versionCode = AppUtils.getVersionCode(AppUtils.getContext());

                        // 需要更新
                        if (latestVersionCode > versionCode) {
                            String fixLog = appLatestVersion.fixLog;
                            // forceFlag must be numeric, since parseInt throws on null or other
                            // text. The value is kept in updateFlag, which decides whether a
                            // downloaded APK is offered for install.
                            updateFlag = Integer.parseInt(appLatestVersion.forceFlag);
                            String lastVersion = appLatestVersion.lastVersion;
                            String downloadUrl = appLatestVersion.downloadUrl;
                            Bundle bundle = new Bundle();
                            bundle.putInt("responseFP", updateFlag);
                            bundle.putString("responseLastVersion", lastVersion);
                            bundle.putString("responseUrl", downloadUrl);
                            bundle.putString("fixLog", fixLog);
                            bundle.putString("fileSize", "10.2M");

                            AppUpdateActivity.start(hostActivity, bundle);
                        }
                    }
                });
    }

    private void registerLoginReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("login_status_change_action");
        loginStatusReceiver = new LoginStatusChangeReceiver();
        loginStatusReceiver.setCallback(this::onLoginStatusChanged);
        ContextCompat.registerReceiver(hostActivity, loginStatusReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Type 1 reconnects IM. Types 0 and 2, and any unknown type, clear the session and both report
     * flags.
     */
    private void onLoginStatusChanged(int loginType) {
        AppLog.debug(logTag, "LoginStatusChangeReceiver loginChange type " + loginType);
        switch (loginType) {
            case 1:
                resetImUser();

                break;
            case 0:
            case 2:
            default: {
                clearUserSession();
                ChatAppConfigDataHelper.getInstance().setReportFlag(false);
                ChatAppConfigDataHelper.getInstance().setReportJiGuangFlag(false);
            }
            break;
        }
    }

    private void clearUserSession() {
        ImClient.disconnect(null);
        // A count of -1 takes the ≤100 branch and resets unreadOverLimit. The message tab badge
        // stays visible only while logged is true.
        onEventMainThread(new IMUnreadCountEvent(-1));
    }

    private void loadMFConfig() {
        LoginRepository.getInstance()
                .getConfig()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<MFConfig>() {
                    @Override
                    public void onNext(MFConfig mfConfig) {
                        // The QA event is queued 3 s later and does not call showNextSerialEvent
                        // itself; it shows the next time the queue advances. The immediate call
                        // here serves what is already queued.
                        if (mfConfig.showQuiz) {
                            if (UserPrefs.getInstance().shouldShowQaTips()) {
                                mainHandler.postDelayed(() -> offerQaDialogEvent(), 3000L);
                                showNextSerialEvent();
                            }
                        }
                        // Downloads only if no local copy exists yet.
                        if (!TextUtils.isEmpty(mfConfig.baseInfo)) {
                            String fileName = FileNameUtil.fromUrl(mfConfig.baseInfo);
                            File externalFilesDir = BaseApp.appContext.getExternalFilesDir(null);
                            if (null != externalFilesDir) {
                                String path = externalFilesDir.getAbsolutePath() + File.separator + fileName;
                                File file = new File(path);
                                if (!file.exists()) {
                                    downloadBaseInfo(mfConfig.baseInfo, path);
                                }
                            }
                        }
                        // Set before the event is posted, so listeners already see it true.
                        configLoaded = true;
                        EventBus.getDefault().post(new LoadMFConfigSuccessEvent());
                        // IM is connected on both success and failure of the config request.
                        resetImUser();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        resetImUser();
                    }

                    private void offerQaDialogEvent() {

                        eventQueue.offer(new ShowQADialogEvent());
                    }
                });
    }

    private void downloadBaseInfo(String baseInfoUrl, String savePath) {
        Log.d(logTag, "getBaseInfo url:" + baseInfoUrl + "localPath:" + savePath);
        TaskRepository.getInstance().download(baseInfoUrl, savePath)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<File>() {
                    @Override
                    public void onNext(File file) {
                    }
                });
    }

    /**
     * Marks the user logged out, reconnects the socket, then shows a non-cancelable choice on
     * whatever activity is in front.
     */
    private void onUserOffline() {
        AppLog.error(logTag, "onChanged UserOffLineReceiver.ReceiverCallback");
        UserPrefs.getInstance().setLogged(false);
        WebSocketManager.getInstance().reconnect();
        Activity activity = BaseApp.currentActivityRef().get();
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        // A room chat page is closed first, and the dialog goes to the activity below it.
        if (activity.getClass() == RoomChatActivity.class) {
            activity = BaseApp.getActivities().get(BaseApp.getActivities().size() - 2);
            Activity activityNow = BaseApp.currentActivityRef().get();
            activityNow.finish();
            if (activity == null || activity.isDestroyed()) {
                return;
            }
        }
        Dialog d = DialogUtil.showConfirmDialog(
                activity,
                com.lormedex.calridex.R.string.rongcloud_user_online_tip,
                com.lormedex.calridex.R.string.rongcloud_user_relogin,
                com.lormedex.calridex.R.string.rongcloud_user_logout,
                (dialog, which) -> onUserOfflineRelogin(dialog, which),
                (dialog, which) -> onLoginDialogConfirm(dialog, which));
        // Back and outside touches cannot close the dialog, so the user must pick relogin or
        // logout.
        d.setCanceledOnTouchOutside(false);
        d.setCancelable(false);
    }

    private void onUserOfflineRelogin(DialogInterface dialog, int which) {
        reloadMyInfo();
    }

    private void onLoginDialogConfirm(DialogInterface dialog, int which) {
        LoginHelper.startLogin(ChatMainActivity.this, true, false);
    }

    private void registerUserOfflineReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_user_offline");
        userOfflineReceiver = new UserOffLineReceiver();
        userOfflineReceiver.setCallback(this::onUserOffline);
        ContextCompat.registerReceiver(this, userOfflineReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * The login receiver is registered on hostActivity and unregistered separately. Exceptions
     * here are only logged.
     */
    private void unregisterReceivers() {
        try {
            if (userOfflineReceiver != null) {
                unregisterReceiver(userOfflineReceiver);
            }
            if (customerServiceReceiver != null) {
                unregisterReceiver(customerServiceReceiver);
            }
        } catch (Exception e) {

            AppLog.error("mmmmm", e.getMessage());
        }

    }

    /**
     * Tab ids are positions in tabWidget, assigned in display order. With check mode off and
     * dynamics on: friends 0, dating 1, message 2, dynamic 3, me 4. In check mode: friends 0,
     * message 1, me 2, while datingTab and dynamicTab keep whatever value they already held (-1 on
     * the first run). liveTab is never set here.
     */
    private void setupTabs() {
        friendsTab = 0;
        int nextIndex = 1;

        //审核模式下，移除约会tab
        if (!AppConfig.getInstance().isCheckMode()) {
            datingTab = nextIndex;
            nextIndex++;
        }
        messageTab = nextIndex;
        nextIndex++;

        if (!AppConfig.getInstance().isCheckMode() && AppConfig.getInstance().showDynamicModel()) {
            dynamicTab = nextIndex;
            nextIndex++;
        }

        meTab = nextIndex;

        // Tabs are rebuilt from scratch. tabHelp gets exactly one entry per tab, in the same
        // order; the message tab's entry is the avatar tip view.
        tabWidget.removeAllViews();
        tabHelp.removeAllViews();

        tabWidget.addTab(com.chunlian.jiaoyou.R.drawable.btn_friends_selector,
                (AppConfig.getInstance().isCheckMode() ? com.chunlian.jiaoyou.R.string.main_chat1 : com.chunlian.jiaoyou.R.string.main_chat),
                friendsTab, com.chunlian.jiaoyou.R.color.a_text_chat_tab_friend);
        tabHelp.addEmpty();

        if (!AppConfig.getInstance().isCheckMode()) {
            tabWidget.addTab(com.chunlian.jiaoyou.R.drawable.btn_dating_selector, com.chunlian.jiaoyou.R.string.main_dating, datingTab, com.chunlian.jiaoyou.R.color.a_text_chat_tab_friend);
            tabHelp.addEmpty();
        }
        tabWidget.addTab(com.chunlian.jiaoyou.R.drawable.btn_news_selector, com.chunlian.jiaoyou.R.string.main_message, messageTab, com.chunlian.jiaoyou.R.color.a_text_chat_tab_friend);
        View avatarTipView = tabHelp.addCustomView(com.chunlian.jiaoyou.R.layout.activity_new_message_tips);
        avatarView = avatarTipView.findViewById(com.chunlian.jiaoyou.R.id.ivAvatar);
        messageTipView = avatarTipView.findViewById(com.chunlian.jiaoyou.R.id.ivMessageTip);
        avatarView.setOnClickListener(this::onAvatarTipClick);

        if (!AppConfig.getInstance().isCheckMode() && AppConfig.getInstance().showDynamicModel()) {
            tabWidget.addTab(com.chunlian.jiaoyou.R.drawable.btn_dynamic_selector, com.chunlian.jiaoyou.R.string.dynamic, dynamicTab, com.chunlian.jiaoyou.R.color.a_text_chat_tab_friend);
            tabHelp.addEmpty();
        }


        tabWidget.addTab(com.chunlian.jiaoyou.R.drawable.btn_me_selector, com.chunlian.jiaoyou.R.string.main_me, meTab, com.chunlian.jiaoyou.R.color.a_text_chat_tab_friend);
        tabHelp.addEmpty();


        setupTabListener();
        // Copies the static ids into TabIndex; call it again whenever the ids change.
        syncTabIndexes();
    }

    private void syncTabIndexes() {
        TabIndex.setTabChatAlias(friendsTab);
        TabIndex.setTabDatingAlias(datingTab);
        TabIndex.setTabDynamicAlias(dynamicTab);
        TabIndex.setTabLiveAlias(liveTab);
        TabIndex.setTabMeAlias(meTab);
        TabIndex.setTabMessageAlias(messageTab);
    }

    private void onAvatarTipClick(View view) {
        tabWidget.setCurrentTab(messageTab);
        avatarView.setVisibility(View.GONE);
        messageTipView.setVisibility(View.GONE);
    }


    private void setupTabListener() {

        tabChangeListener = new SingleTabWidget.OnTabChangedListener() {
            @Override
            public void onTabChanged(int tabId) {
                AppLog.debug(logTag, "onTabChanged:" + tabId);
                // Repeat taps on the current tab within 200 ms are ignored, except on the message
                // tab.
                if (tabId == currentTab && System.currentTimeMillis() - lastTabChangeTime < 200 && tabId != messageTab) {
                    return;
                }
                // Logged-out users cannot enter the dynamic or message tab. After the login prompt
                // the widget is set back to the previous tab.
                if (!UserPrefs.getInstance().logged) {
                    if (tabId == dynamicTab || tabId == messageTab) {
                        LoginHelper.needLogin(ChatMainActivity.this);
                        tabWidget.setCurrentTab(currentTab);
                        return;
                    }
                }
                currentTab = tabId;
                lastTabChangeTime = System.currentTimeMillis();
                AppLog.debug("ChatMainActivity", "onTabChange :" + tabId);
                if (tabId == liveTab) {
                    OperationHelper.build().onEvent("ClickBroadcastPart");
                }

                // 通知上一个Fragment被切走
                Fragment visibleFragment = fragmentManager.findFragmentByTag(fragmentTag(lastTab));
                // lastTab's fragment is told it is being left even when the same tab is tapped
                // again.
                if (null != visibleFragment) {
                    if (visibleFragment instanceof TabFragmentListener) {
                        ((TabFragmentListener) visibleFragment).onTabLeave();
                    }
                }

                // Re-tapping the current tab only notifies its fragment and returns. The live tab
                // falls through and runs the full switch again, as does a tab whose fragment does
                // not exist yet.
                if (tabId == lastTab) {
                    // 不切换 Fragment,处理 Fragment 的滚动
                    Fragment lastFragment = fragmentManager.findFragmentByTag(fragmentTag(tabId));
                    if (null != lastFragment) {
                        if (lastFragment instanceof TabFragmentListener) {
                            ((TabFragmentListener) lastFragment).onTabReselected();
                        }
                        if (tabId != liveTab) {
                            return;
                        }
                    }
                }

                if (tabId == messageTab) {
                    MobclickAgent.onEvent(BaseApp.appContext, "switchMessage");
                    if (!AppConfig.getInstance().isCheckMode()) {
                        // The fraud warning is requested only while pendingSync is false;
                        // showPreventFraudDialog sets it to true.
                        if (!UserPrefs.getInstance().pendingSync) {
                            if (UserPrefs.getInstance().checkPreventFraudShow()) {
                                EventBus.getDefault().post(new ShowPreventFrauDialogEvent());
                            }
                        }
                    }
                    setTabVisible(false);
                } else {
                    setTabVisible(true);
                }
                // MainTabEvent carries the previous and the new id. It is posted before the
                // fragment switch, while lastTab still holds the old id.
                EventBus.getDefault().post(new MainTabEvent(lastTab, tabId));

                switchFragment(tabId);
                // Must come after switchFragment, which reads lastTab to decide whether to hide
                // the visible fragments.
                lastTab = tabId;

                // meTab >= 0 keeps the match from succeeding when both values are -1.
                if (tabId == meTab && meTab >= 0) {
                    ImmersionBar.with(ChatMainActivity.this)
                            .fitsSystemWindows(false)
                            .init();
                    currentUserFragment = fragmentManager.findFragmentByTag(fragmentTag(tabId));
                    if (currentUserFragment != null && currentUserFragment instanceof UserFragment) {
                        ((UserFragment) currentUserFragment).refreshUserInfo();
                    }
                    setImmersionMode(true);
                } else {
                    initImmersion();
                    setImmersionMode(false);
                }
            }
        };
        tabWidget.setOnTabChangedListener(tabChangeListener);
    }

    /**
     * Hides every shown fragment, then shows the target or adds it under its tag. The hide pass is
     * skipped only on the very first switch, when lastTab is -1.
     */
    private void switchFragment(int fragmentIndex) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (lastTab != -1) {
            List<Fragment> fragments = fragmentManager.getFragments();
            for (Fragment fragment : fragments) {
                if (fragment.isAdded() && !fragment.isHidden()) {
                    transaction.hide(fragment);
                }
            }
        }
        Fragment currentFragment = findOrCreateFragment(fragmentIndex, fragmentManager);
        if (null != currentFragment) {
            transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
            if (currentFragment.isAdded()) {
                transaction.show(currentFragment);
            } else {
                // The extra tag check keeps a fragment that the FragmentManager restored under the
                // same tag from being added twice.
                if (null == fragmentManager.findFragmentByTag(fragmentTag(fragmentIndex))) {
                    transaction.add(com.chunlian.jiaoyou.R.id.cal_frame_layout, currentFragment, fragmentTag(fragmentIndex));
                }
            }
        }
        // Allows a commit after onSaveInstanceState, for example when a jump arrives while the
        // activity is stopped. Such a commit can be lost on state restore.
        transaction.commitAllowingStateLoss();
        if (currentFragment instanceof TabFragmentListener) {
            ((TabFragmentListener) currentFragment).onTabShow();
        }
    }

    /**
     * The chain tests message, me, friends, dating, dynamic and live in that order. If two tab ids
     * share a value, for example -1 for absent tabs, the earlier branch wins. An id that matches
     * none returns null.
     */
    private Fragment createFragment(int fragmentTag) {
        Fragment fragment = null;
        if (fragmentTag == messageTab) {

            fragment = new MessageFragment(null, (containerId, manager, banners) -> FragmentUtils.add(manager, CommonBannerFragment.newInstance(banners), containerId));
        } else if (fragmentTag == meTab) {
            fragment = new UserFragment();
        } else if (fragmentTag == friendsTab) {
            fragment = new MaleFriendsFragment();
        } else if (fragmentTag == datingTab) {
            fragment = new HomeMakeFriendFragment();
        } else if (fragmentTag == dynamicTab) {
            fragment = new HomeDynamicFragment();
        } else if (fragmentTag == liveTab) {
            // Which live fragment is built depends on teen mode at creation time; the matching tag
            // comes from currentFragmentTag.
            if (UserPrefs.getInstance().teenMode) {
                fragment = (Fragment) ARouter.getInstance().build("/teen/teen_mode")
                        .withBoolean("into_anti_addiction", true)
                        .navigation();
            } else {
                fragment = (Fragment) ARouter.getInstance().build("/livefragment/LiveFragment").navigation();
            }
        }
        return fragment;
    }

    /**
     * After a restore, the FragmentManager has re-added the old tab fragments. They are all hidden
     * so that only the next selection shows. Selection then always starts at tab 0, which needs
     * tabWidget already set up by initWidgets.
     */
    private void restoreTabs(Bundle savedInstanceState) {
        if (null != savedInstanceState) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (Fragment fragment : fragmentManager.getFragments()) {
                ft.hide(fragment);
            }
            ft.commitAllowingStateLoss();
        }
        tabWidget.setCurrentTab(0);
    }

    private Fragment findOrCreateFragment(int fragmentTag, FragmentManager fragmentManager) {
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag(fragmentTag));
        if (null == fragment) {
            fragment = createFragment(fragmentTag);
        }
        return fragment;
    }

    /**
     * Tag examples: the friends tab with sex 1 gives "MainFragment_1_0", so a different sex yields
     * a different fragment rather than reusing the old one. The live tab uses one of the live,
     * teen or anti tags. Any other tab gives a tag like "MainFragment_4". Friends is tested before
     * live.
     */
    private String fragmentTag(int index) {
        String tag;
        if (index == friendsTab) {
            tag = String.format(tabFragmentTagFormat, UserInfoConfig.getInstance().sex + "_" + index);
        } else if (index == liveTab) {
            tag = currentFragmentTag();
        } else {
            tag = String.format(tabFragmentTagFormat, index);
        }
        return tag;
    }

    private String antiAddictionTag() {
        return String.format(tabFragmentTagFormat, "anti_" + liveTab);
    }

    private String teenTag() {
        return String.format(tabFragmentTagFormat, "teen_" + liveTab);
    }

    /**
     * In teen mode antiAddictionMode chooses between the anti-addiction and teen tags; otherwise
     * the live tag is used.
     */
    private String currentFragmentTag() {
        return UserPrefs.getInstance().teenMode ? (antiAddictionMode ? antiAddictionTag() : teenTag()) : liveTag();
    }

    private String liveTag() {
        return String.format(tabFragmentTagFormat, "live_" + liveTab);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        AppLog.debug(logTag, "onNewIntent.");
        // Runs first, so a finish request ends the process before reconnects and jumps are
        // processed.
        handleFinishIntent(intent);
        WebSocketManager.getInstance().reconnect();
        ChatCallManger.getInstance().init();
        handleJumpIntent(intent);
        handleFamilyJump(intent);
        super.onNewIntent(intent);
    }

    private void startLocationIfPermitted() {

        if (!UserPrefs.getInstance().logged) {

            return;
        }

        // Only one request runs at a time, and none once this instance has received a fix.
        if (locationReceived || locating) {

            return;
        }

        AppLog.notice("TelephoneUtil", "正在获取位置信息 ... ", true);
        // 初始化定位
        if (locationClient != null) {
            locationClient.startLocation();
            locating = true;
        } else {
            // The privacy calls come before the constructor, which needs them; the constructor can
            // throw, hence the try.
            try {
                AMapLocationClient.updatePrivacyShow(BaseApp.appContext, true, true);
                AMapLocationClient.updatePrivacyAgree(BaseApp.appContext, true);

                locationClient = new AMapLocationClient(BaseApp.appContext);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            locationClient.setLocationOption(buildLocationOption());
            locationClient.setLocationListener(locationListener);
            locationClient.startLocation();
            locating = true;
        }
    }

    /**
     * JUMP_TYPE_ROOM needs a non-empty EXTRA_JUMP_DATA; JUMP_TYPE_MESSAGE ignores it. Any other
     * type, including the default 0, does nothing.
     */
    private void handleJumpIntent(Intent intent) {
        int jumpType = intent.getIntExtra(EXTRA_JUMP_TYPE, 0);
        String roomId = intent.getStringExtra(EXTRA_JUMP_DATA);
        AppLog.verbose("jjj", "jumpType = " + jumpType + "  roomId = " + roomId);

        if (jumpType == JUMP_TYPE_ROOM && !TextUtils.isEmpty(roomId)) {
            RoomChatActivity.Companion.start(this, roomId);
        } else if (jumpType == JUMP_TYPE_MESSAGE) {
            // Posted 600 ms later, so it runs after the current onCreate or onNewIntent call has
            // returned.
            postDelayed(() -> showMessageTab(), 600L);
        }
    }

    /**
     * A null intent is ignored. killProcess follows finish, so nothing in this process keeps
     * running afterwards.
     */
    private void handleFinishIntent(Intent intent) {
        if (null == intent) return;
        boolean needFinish = intent.getBooleanExtra("isFinish", false);
        if (needFinish) {
            finish();
            Process.killProcess(Process.myPid());
        }
    }

    private void showMessageTab() {
        switchFragment(messageTab);
        tabWidget.setCurrentTab(messageTab);
    }

    /**
     * initBeforeCreate and IM init run before super.onCreate, and IM is started only for a
     * logged-in user.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initBeforeCreate();
        if (UserPrefs.getInstance().logged) {
            ChatApp.initIm();
        }
        super.onCreate(savedInstanceState);
        if (UserInfoConfig.getInstance().isNeedShowClean()) {
            showCleanDialog();
        }

        uploadLogIfNeeded();

        ChatCallManger.getInstance().init();

        imUpgraded = UserPrefs.getInstance().hasRequestedUpgradeTim(UserInfoConfig.getInstance().id);

        PickupHttpHelper.getInstance().bind(this);
        ChatHttpHelper.getInstance().bind(this);
        clearChatDatabase();

        // Delayed 500 ms. syncConfigData checks login when it runs, not now.
        AppUtils.postDelayed(this::syncConfigData, 500L);
        if (UserPrefs.getInstance().logged) {
            WebSocketManager.getInstance().reconnect();
            // Posted 2 s later, and only if the user was logged in when the activity was created.
            AppUtils.postDelayed(() -> EventBus.getDefault().post(new StartupEvent(0)), 1000L * 2);
        }

        // The view model is created and bound only when the launching intent carries isAid=true.
        if (getIntent().getBooleanExtra("isAid", false)) {
            getViewModel().bindContext(this);
        }

    }

    private ChatMainViewModel getViewModel() {
        if (viewModel == null) {
            viewModel = new ViewModelProvider(this).get(ChatMainViewModel.class);
        }
        return viewModel;
    }

    public void resetImUser() {
        ImClient.connect(null);
    }

    private void syncConfigData() {
        if (!UserPrefs.getInstance().logged) {
            return;
        }
        ChatAppConfigDataHelper.getInstance().startSyncDataFromNetwork(this, null);
    }

    public void closeCallPages(Activity activity) {
        List<Activity> activityStack = BaseApp.getActivities();
        for (int n = 0; n < activityStack.size(); n++) {
            Activity page = activityStack.get(n);
            if (page instanceof CloseablePage) {
                ((CloseablePage) page).close();
            }
            if (page instanceof RongConversationActivity) {
                page.finish();
            }
        }
    }

    private void uploadLogIfNeeded() {
        // A log upload is scheduled 3 s later only when the stored flag reads true through
        // Utils.strBool.
        boolean uploadLog = Utils.strBool(SpUtils.INSTANCE.getString("need_upload_log_key", "cfg"));
        if (uploadLog) {
            postDelayed(() -> uploadLog(), 3000L);
        }
    }

    private void uploadLog() {
        AppLog.info(logTag, "开始上传日志");
        LogUploader.upload();
    }

    /**
     * Order matters: logged is set true before syncConfigData, which returns early when not logged
     * in. The report flags are reset so that the sync reports again.
     */
    public void reloadMyInfo() {
        LoginRepository.getInstance().getMyInfo()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<UserInfoConfig>() {
                    @Override
                    public void onNext(UserInfoConfig userInfoConfig) {
                        resetImUser();
                        UserPrefs.getInstance().setLogged(true);
                        ChatCallManger.getInstance().init();
                        ChatAppConfigDataHelper.getInstance().setReportFlag(false);
                        ChatAppConfigDataHelper.getInstance().setReportJiGuangFlag(false);
                        syncConfigData();
                    }
                });
    }

    @Override
    protected void setEventsListeners() {
        registerLoginReceiver();
        registerUserOfflineReceiver();
        observeClickMessages();
        GJMessageHelper.getInstance().register(this);
        // "onNewTaskReward" carries a task id; fetchRewardTask puts its envelope at the front of
        // the queue.
        GJMessageHelper.getInstance().subscribe(new MessageHandler<NewTaskRewardResult>(NewTaskRewardResult.class) {
            @Override
            public void onMessage(MessageInfo info, NewTaskRewardResult newTaskRewardResult) {
                fetchRewardTask(newTaskRewardResult.data.taskId);
            }
        }, "onNewTaskReward", this);

        // "onUserBlock" logs out locally. IM disconnect, socket reconnect and logged=false happen
        // before the broadcast, so receivers see the logged-out state. The login page gets the
        // blocked user's id and nickname.
        GJMessageHelper.getInstance().subscribe(new MessageHandler<NewTaskRewardResult>(NewTaskRewardResult.class) {
            @Override
            public void onMessage(MessageInfo info, NewTaskRewardResult newTaskRewardResult) {
                ImClient.disconnect(null);
                WebSocketManager.getInstance().reconnect();
                UserPrefs.getInstance().setLogged(false);

                Intent logoutIntent = new Intent("login_status_change_action");
                logoutIntent.putExtra("login_status_type", 2);
                // setPackage keeps the broadcast inside this app; the login receiver is registered
                // as not exported.
                logoutIntent.setPackage(getApplicationContext().getPackageName());
                sendBroadcast(logoutIntent);

                Intent toLoginIntent = new Intent(ChatMainActivity.this, LoginActivity.class);
                toLoginIntent.putExtra("user_block_uid_key", UserInfoConfig.getInstance().id);
                toLoginIntent.putExtra("user_block_name_key", UserInfoConfig.getInstance().nickname);
                // CLEAR_TASK removes the current task, so back does not return here.
                toLoginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(toLoginIntent);
                ChatMainActivity.this.finish();
            }
        }, "onUserBlock", this);
        // Reward events are handled 500 ms after they arrive.
        RxBus.getInstance().toObservable(RewardShowEvent.class)
                .delay(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(rewardEvent -> onRewardReady(rewardEvent));
        RxBus.getInstance().toObservable(GetBaseInfoEvent.class)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(baseInfoEvent -> onBaseInfoEvent(baseInfoEvent));
    }

    /**
     * Uses the same front insertion as fetchRewardTask. lastRewardShowBeans is cleared, so one
     * stored result is queued at most once however many RewardShowEvents arrive.
     */
    private void onRewardReady(RewardShowEvent rewardEvent) throws Exception {
        Log.d(logTag, "setEventsListeners() called lastRewardShowBeans = " + lastRewardShowBeans);
        if (lastRewardShowBeans == null) {
            return;
        }
        LinkedBlockingQueue<Object> queue = new LinkedBlockingQueue<>();
        queue.add(new RedEnvelopeEvent(lastRewardShowBeans, false));
        lastRewardShowBeans = null;
        Object waiting = eventQueue.poll();
        while (waiting != null) {
            queue.offer(waiting);
            waiting = eventQueue.poll();
        }
        eventQueue = queue;
        showNextSerialEvent();
    }

    /**
     * The receiver updates the me tab dot from the customer-service unread count.
     */
    private void registerCustomerServiceReceiver() {
        ZCSobotApi.checkIMConnected(getApplicationContext(), UserInfoConfig.getInstance().beautyId);
        IntentFilter customerFilter = new IntentFilter();
        customerFilter.addAction("sobot_unreadCountBrocast");
        customerServiceReceiver = new CustomerServiceUnReadReceiver();
        ContextCompat.registerReceiver(this, customerServiceReceiver, customerFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void unregisterNetworkReceiver() {
        unregisterReceiver(networkReceiver);
    }

    /**
     * Fragments are removed before the receivers are unregistered. The unregister and stop calls
     * share one try, so an exception ends the rest of that block.
     */
    @Override
    protected void onDestroy() {
        DynamicPublisher.getInstance().cancel();

        removeAllFragments();

        try {
            unregisterLoginReceiver();
            unregisterReceivers();
            unregisterNetworkReceiver();
            stopLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cancels the delayed QA offer and any other mainHandler posts.
        mainHandler.removeCallbacksAndMessages(null);
        // Makes location callbacks that arrive later return early.
        activityDestroyed = true;
        liveFullWebDialog = null;
        // stopLocation has already nulled locationClient, so this acts only if stopLocation did
        // not complete.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        EventBus.getDefault().unregister(this);
        GJMessageHelper.getInstance().unregister(this);
        AppDatabase.getInstance().close();
        PublishProgressManager.getInstance().release();
        ImRepository.release();
        super.onDestroy();

    }

    /**
     * Removes every attached fragment; errors are ignored while the activity goes away.
     */
    private void removeAllFragments() {
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            List<Fragment> fragments = fragmentManager.getFragments();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (fragments != null && fragments.size() > 0) {
                for (int i = 0; i < fragments.size(); i++) {
                    if (fragments.get(i).isAdded()) {
                        transaction.remove(fragments.get(i));
                    }
                }

                transaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to every attached fragment.
        for (Fragment frag : getSupportFragmentManager().getFragments()) {
            frag.onActivityResult(requestCode, resultCode, data);
        }
        // Returning from the make-money page counts as that popup ending: the queue is advanced
        // after 500 ms.
        if (requestCode == REQUEST_CODE_MAKE_MONEY) {
            AppLog.error("mmmm", "从我要赚钱回来了");
            Observable.timer(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(aLong -> {
                AppLog.error("mmmm", "发送下一个事件1214");

                EventBus.getDefault().post(new OnSerialDialogDismissEvent());
            });
        } else if (requestCode == REQUEST_CODE_INSTALL_PERMISSION && pendingInstallPath != null) {
            com.yanzhenjie.permission.AndPermission.with(hostActivity).install()
                    .rationale((context, url, action) -> {
                    })
                    .onDenied(url -> AppUtils.showToast(com.chunlian.jiaoyou.R.string.request_install_permission))
                    .file(new File(pendingInstallPath))
                    .start();
            pendingInstallPath = null;
        }
    }

    // 下载更新成功
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ApkDownloadedEvent event) {
        // updateFlag 1 skips the install prompt. The default 2 and any other value go ahead.
        if (updateFlag == 1) {
            return;
        }
        com.yanzhenjie.permission.AndPermission.with(hostActivity).install()
                .rationale((context, url, action) -> requestInstallPermission(event, context, url, action))
                .onDenied(url -> AppUtils.showToast(com.chunlian.jiaoyou.R.string.request_install_permission))
                .file(new File(event.getPath()))
                .start();
    }

    private void requestInstallPermission(ApkDownloadedEvent event, Context context, File url, com.yanzhenjie.permission.RequestExecutor action) {
        List<String> permissions = new ArrayList<>();
        permissions.add(AppUtils.getString(com.chunlian.jiaoyou.R.string.install_unknow_apk));
        // Remembered so the install can be retried in onActivityResult after the user returns from
        // the permission screen.
        pendingInstallPath = event.getPath();
        NotificationHelperBase.showInstallUnknowPermissionDialog(hostActivity, permissions, REQUEST_CODE_INSTALL_PERMISSION);
    }

    /**
     * Goes through tabWidget, so the normal tab-change checks such as login and repeat taps still
     * apply.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageChangeEvent(TabIndex event) {
        if (null != event) {
            tabWidget.setCurrentTab(event.getPage());
        }
    }

    /**
     * Back does not finish this activity; it sends the user to the home screen and keeps the task
     * alive.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);


            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The album is loaded before the editor opens and is passed in as a serializable list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(EditAlbumEvent event) {
        AlbumRepository.getInstance().getAlbums(UserInfoConfig.getInstance().id)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(list -> {
                    ARouter.getInstance()
                            .build("/chat/EditAlbumActivity")
                            .withSerializable("gallery", (ArrayList) list)
                            .navigation();
                });
    }

    /**
     * Counts above 100 are drawn only while unreadOverLimit is false, so once "99+" shows, further
     * large counts do nothing. Example: 150 draws "99+" and sets the flag, 160 is skipped, and 80
     * clears the flag and redraws.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IMUnreadCountEvent event) {
        int count = event.count;
        AppLog.debug(logTag, "IMUnreadCountEvent count:" + count);
        if (count > 100) {
            if (!unreadOverLimit) {
                AppLog.debug(logTag, "IMUnreadCountEvent unSet");
                updateUnreadCount(count);
            }
        } else {
            AppLog.debug(logTag, "IMUnreadCountEvent count <= 100");
            unreadOverLimit = false;
            updateUnreadCount(count);
        }
    }

    /**
     * The tab child index equals messageTab because tabs are added in id order. newMessageNum is
     * added on top: 95 unread plus 10 gives 105, shown as "99+" and setting unreadOverLimit.
     */
    private void updateUnreadCount(int count) {
        TextView unReadNotice = tabWidget.getChildAt(messageTab).findViewById(com.chunlian.jiaoyou.R.id.pop_number);
        if (UserInfoConfig.getInstance().newMessageNum != 0) {
            count += UserInfoConfig.getInstance().newMessageNum;
        }

        // Huawei and Honor launchers get the count through JPush; every other brand goes through
        // BadgeUtil. The brand is lower-cased before the match.
        String brand = Build.BRAND.toLowerCase();
        switch (brand) {
            case "huawei":
            case "honor":
                JPushInterface.setBadgeNumber(AppUtils.getContext(), count);
                break;
            default:
                BadgeUtil.setBadgeCount(count, AppUtils.getContext());
                break;
        }
        AppLog.debug(logTag, "小红点607:" + count);

        // Logged-out users never see the tab badge, though the launcher badge above is still set.
        if (UserPrefs.getInstance().logged) {
            unreadOverLimit = count > 99;
            unReadNotice.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            unReadNotice.setText(count > 99 ? "99+" : "" + count);
        } else {
            unreadOverLimit = false;
            unReadNotice.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches message clicks by type. A null or empty type is ignored; an unknown non-empty
     * type shows the update toast.
     */
    private void observeClickMessages() {
        MessageClickBus.getInstance().observe()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new NetworkObserver<MessageListEvent>() {
                    @Override
                    public void onNext(MessageListEvent clickMessage) {
                        LogPrinter.print(clickMessage.toString());
                        Activity activity = BaseApp.currentActivityRef().get();
                        if ("moment_detail".equals(clickMessage.type)) {
                            DynamicActivity.Companion.start(hostActivity, clickMessage.uid, clickMessage.nickname);
                        } else if ("comment_moment_detail".equals(clickMessage.type)) {
                            DynamicDetailActivity.Companion.start(hostActivity, clickMessage.momentId, true, clickMessage.commentId, clickMessage.nickname, true, true);
                        } else if ("videoDatingList".equals(clickMessage.type)) {
                            // In check mode, where the dating tab is absent, this does nothing.
                            if (AppConfig.getInstance().isCheckMode()) {
                                return;
                            }
                            tabWidget.setCurrentTab(datingTab);
                        } else if ("url".equals(clickMessage.type)) {
                            UrlActivity.start(activity, clickMessage.data);
                        } else if ("user".equals(clickMessage.type)) {
                            ARouter.getInstance()
                                    .build("/chat/OtherInfoActivity")
                                    .withString("USER_ID", clickMessage.uid)
                                    .navigation();
                        } else if ("uploadUserHeaderPic".equals(clickMessage.type)) {
                            ChatGuideUploadAvatarActivity.start(activity, 0);
                        } else if ("image".equals(clickMessage.type)) {
                            // 查看图片
                            ArrayList<String> list = new ArrayList<>();
                            list.add(clickMessage.imageUrl);
                            Intent intent = new Intent(hostActivity, ImageBrowserActivity.class);
                            Bundle mBundle = new Bundle();
                            mBundle.putInt("init_show_position", 0);
                            mBundle.putSerializable("image_url", list);
                            intent.putExtras(mBundle);
                            hostActivity.startActivity(intent);
                        } else if ("un_login".equals(clickMessage.type)) {
                            UserPrefs.getInstance().setLogged(false);
                        } else if ("truePersonAuth".equals(clickMessage.type)) {
                            RealPersonAuth.INSTANCE.start();
                        } else if ("videoDating".equals(clickMessage.type)) {
                            VideoDateSettingActivity.start(hostActivity);
                        } else if ("uploadRecord".equals(clickMessage.type)) {
                            RecordVoiceActivity.start(hostActivity, 0);
                        } else if ("audio".equals(clickMessage.type) || "video".equals(clickMessage.type)) {
                            // 音视频消息在此不做处理
                        } else if ("mfChat".equals(clickMessage.type)) {
                            RongConversationActivity.start(ChatMainActivity.this, clickMessage.uid, clickMessage.nickname, clickMessage.headPic, false);
                        } else if ("mfChatGift".equals(clickMessage.type)) {
                            RongConversationActivity.start(ChatMainActivity.this, clickMessage.uid, clickMessage.nickname, clickMessage.headPic, true);
                        } else if ("familyApply".equals(clickMessage.type)) {
                            Intent intent = new Intent(hostActivity, FamilyApplyActivity.class);
                            hostActivity.startActivity(intent);
                        } else if ("familyRoom".equals(clickMessage.type)) {
                            enterFamilyRoom(clickMessage.uid);
                        } else if ("familyPlaza".equals(clickMessage.type)) {
                            Intent intent = new Intent(hostActivity, FamilySquareActivity.class);
                            hostActivity.startActivity(intent);
                        } else if ("createFamily".equals(clickMessage.type)) {
                            Intent intent = new Intent(hostActivity, CreateFamilyActivity.class);
                            hostActivity.startActivity(intent);
                        } else if ("family".equals(clickMessage.type)) {
                            FamilyDetailActivity.Companion.start(hostActivity, clickMessage.uid);
                        } else if ("familyAnn".equals(clickMessage.type)) {
                            FamilyDeclarationActivity.Companion.start(hostActivity, clickMessage.uid);
                        } else if ("mfOfflineRemind".equals(clickMessage.type)) {
                            startActivity(new Intent(hostActivity, MsgSettingsActivity.class));
                        } else if ("messageList".equals(clickMessage.type)) {
                            // Brings this activity back to the top before switching tabs.
                            BaseApp.backTo(ChatMainActivity.class.getName());
                            tabWidget.setCurrentTab(messageTab);
                            switchFragment(messageTab);
                        } else if ("mount".equals(clickMessage.type)) {
                            String url = WebConstants.getFullWebMDomain("/dist/makeFriends/backpack/vehicle.html");
                            WebJumpHelper.open(hostActivity, url);
                        } else if ("familyInvite".equals(clickMessage.type)) {
                            // Double taps are dropped. The invite is accepted only when its uid
                            // equals the user's own id; anyone else gets a toast.
                            if (AppUtils.isFastClick()) {
                                return;
                            }
                            if (TextUtils.equals(clickMessage.uid, UserInfoConfig.getInstance().id)) {
                                joinFamilyInvite(clickMessage.data, clickMessage.extraId);
                            } else {
                                AppUtils.showToast(com.chunlian.jiaoyou.R.string.family_invite_self_click);
                            }
                        } else if ("vip_center".equals(clickMessage.type)) {
                            String url = WebConstants.getFullWebMDomain(WebConstants.VIP_CENTER);
                            UrlActivity.start(hostActivity, url, false, BaseMFragmentActivity.DEFAULT_WEB_TYPE);
                        } else if ("personal_dress".equals(clickMessage.type)) {
                            String url = WebConstants.getFullWebMDomain(WebConstants.PERSONAL_DRESS);
                            UrlActivity.start(hostActivity, url, false, BaseMFragmentActivity.DEFAULT_WEB_TYPE);
                        } else if ("loveStoryEdit".equals(clickMessage.type)) {
                            startActivity(new Intent(hostActivity, StoryEditActivity.class));
                        } else if ("userReportDetail".equals(clickMessage.type)) {
                            Intent intent = new Intent(ChatMainActivity.this, ReportDetailActivity.class);
                            intent.putExtra("from_type", 1);
                            intent.putExtra("report_id", clickMessage.reportId);
                            intent.putExtra("user_id", clickMessage.uid);
                            intent.putExtra("user_nickname", clickMessage.nickname);
                            startActivity(intent);
                        } else if ("live".equals(clickMessage.type)) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("rid", clickMessage.extraId);
                            JumpUtil.enterLiveRoomWithParams(ChatMainActivity.this, map);
                        } else if (!TextUtils.isEmpty(clickMessage.type)) {
                            AppUtils.showToast(com.chunlian.jiaoyou.R.string.perform_operation_after_the_version_updated);
                        }
                    }
                });
    }

    private void enterFamilyRoom(String roomId) {
        RoomChatActivity.Companion.start(ChatMainActivity.this, roomId);
    }

    /**
     * inviteId goes to the accept call; familyId is used only to open the family page on success.
     */
    private void joinFamilyInvite(String inviteId, final String familyId) {
        FamilyRepository.getInstance().acceptInvite(inviteId)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        FamilyDetailActivity.Companion.start(hostActivity, familyId);
                        AppUtils.showToast(com.lormedex.calridex.R.string.family_invite_join_success);
                    }
                });
    }

    private void upgradeFamilyToTim() {
        if (!imUpgraded && !imUpgrading) {
            imUpgrading = true;
            RoomRepository.getInstance().upgradeTim().onErrorResumeNext(new ApiErrorFunction<>())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new BaseObserver<BaseResponse>() {
                        @Override
                        public void onError(Throwable e) {
                            AppUtils.showToast(com.chunlian.jiaoyou.R.string.upgrade_tim_failed_hint);
                        }

                        @Override
                        public void onNext(BaseResponse response) {
                            AppLog.trace(logTag, "requestFamily2Tim", true);
                            imUpgraded = true;
                            UserPrefs.getInstance().markRequestUpgradeTim(UserInfoConfig.getInstance().id);
                        }
                    });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(OnShowTaskCenterDialogEvent event) {
        openTaskCenter();
    }

    private void openTaskCenter() {
        Intent intent = new Intent(this, TaskCenterDialog.class);
        startActivity(intent);
    }

    private void showHeartDialog() {
        EventBus.getDefault().post(new HeartRecommendEvent());
    }

    /**
     * Shown only while the message tab is current. Dismissing, by either button, posts
     * OnSerialDialogDismissEvent.
     */
    private void showPreventFraudDialog() {
        View rootView = LayoutInflater.from(hostActivity).inflate(com.chunlian.jiaoyou.R.layout.v_prevent_frau_dialog, null);
        ImageView ivClose = rootView.findViewById(com.chunlian.jiaoyou.R.id.ivClose);
        ImageView ivView = rootView.findViewById(com.chunlian.jiaoyou.R.id.ivView);
        Button btnMore = rootView.findViewById(com.chunlian.jiaoyou.R.id.btnMore);
        if (MFConfig.getInstance().treatPic != null) {
            Glide.with(hostActivity).load(MFConfig.getInstance().treatPic).into(ivView);
        }

        NoticeDialog noticeDialog = new NoticeDialog.ConfirmDialogBuilder(hostActivity)
                .setContentView(rootView)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .build();
        noticeDialog.show();
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlActivity.start(hostActivity, MFConfig.getInstance().treatH5);
                noticeDialog.dismiss();
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticeDialog.dismiss();
            }
        });

        // The message-tab switch checks pendingSync before posting this event again.
        UserPrefs.getInstance().pendingSync = true;

        noticeDialog.setOnDismissListener(dialog -> {
            EventBus.getDefault().post(new OnSerialDialogDismissEvent());
        });
    }

    /**
     * Not part of the serial queue; onCreate shows it directly when isNeedShowClean is set.
     */
    private void showCleanDialog() {
        NoticeDialog dialog = new NoticeDialog.ConfirmDialogBuilder(hostActivity)
                .setMessageRes(com.lormedex.calridex.R.string.long_no_login_clear)
                .setMessageGravity(Gravity.LEFT | Gravity.START)
                .setCancelable(false)
                .setOnConfirmListener(view -> onCleanConfirmed(view))
                .setOneButton(true)
                .build();

        dialog.show();
    }

    /**
     * The flag is cleared only on confirm, and the dialog has a single button.
     */
    private void onCleanConfirmed(View view) {
        checkNotificationPermission();

        UserInfoConfig.getInstance().updateNeedShowClean(false);
    }

    private void showTeenModeDialog() {
        View rootView = LayoutInflater.from(hostActivity).inflate(com.chunlian.jiaoyou.R.layout.dialog_teen_mode, null);
        NoticeDialog dialog = new NoticeDialog.ConfirmDialogBuilder(hostActivity)
                .setContentView(rootView)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .build();
        dialog.show();

        TextView tvEnterTeenMode = rootView.findViewById(com.chunlian.jiaoyou.R.id.tvEnterTeenMode);
        TextView tvConfirm = rootView.findViewById(com.lormedex.calridex.R.id.tvConfirm);

        tvEnterTeenMode.setOnClickListener(view -> onTeenModeExplain(dialog, view));
        tvConfirm.setOnClickListener(view -> dialog.dismiss());

        // Written when the dialog opens rather than on dismiss, so the notice appears once even if
        // the app is killed while it is up. Dismissing advances the queue.
        SpUtils
                .INSTANCE
                .put("hasShowTeenModeDialog", Boolean.TRUE);
        dialog.setOnDismissListener(di -> {
            EventBus.getDefault().post(new OnSerialDialogDismissEvent());
        });
    }

    private void onTeenModeExplain(NoticeDialog dialog, View view) {
        TeenModeExplainActivity.Companion.start(this);
        dialog.dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(WithdrawTipCheckEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(WithdrawTipEvent event) {
    }

    private void showWithdrawTip(View avatarTips) {
        if (AppConfig.getInstance().isCheckMode()) {
            return;
        }
        // 每个ID弹出一次
        boolean popShown = SpUtils.INSTANCE.getBoolean(WITHDRAW_KEY_PREFIX + UserInfoConfig.getInstance().id, false);
        if (popShown) {
            return;
        }

        if (avatarTips.getVisibility() == View.VISIBLE) {
            return;
        }
        avatarTips.setVisibility(View.VISIBLE);
        avatarTips.setPivotX(avatarTips.getMeasuredWidth() - AppUtils.dp2px(20));
        avatarTips.setPivotY(avatarTips.getMeasuredHeight());
        AnimBuilder.animate(avatarTips)
                .scale(0.5f, 1f)
                .alpha(0, 1)
                .duration(500)
                .onStart(() -> SpUtils.INSTANCE.put(WITHDRAW_KEY_PREFIX + UserInfoConfig.getInstance().id, Boolean.TRUE))
                .onStop(() -> shakeView(avatarTips))
                .start();
    }

    private void shakeView(View v) {
        AnimBuilder.animate(v)
                .pivotX(v.getMeasuredWidth() / 2.0f)
                .pivotY(v.getMeasuredHeight() / 2.0f)
                .rotation(5)
                .duration(170)
                .thenAnimate(v)
                .rotation(-5)
                .duration(170)
                .thenAnimate(v)
                .rotation(2)
                .duration(170)
                .thenAnimate(v)
                .rotation(-2)
                .duration(170)
                .thenAnimate(v)
                .rotation(0)
                .duration(170)
                .onStop(() -> postDelayedCheck(v))
                .start();
    }

    private void postDelayedCheck(View v) {

        if (mainHandler == null) {
            return;
        }

        mainHandler.postDelayed(() -> onDelayedCheck(v), 5000L);
    }

    private void onDelayedCheck(View v) {
        if (v != null) {
            onMainEvent(new WithdrawTipCheckEvent());
        }
    }

    // 定位没开去开启定位
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(RequestLocationEvent event) {
        // Same guards as startLocationIfPermitted: logged in, and neither a request running nor a
        // fix already received.
        if (!UserPrefs.getInstance().logged) {
            return;
        }
        if (locating || locationReceived) {
            return;
        }

        // One callback posts LocationPermissionGrantedEvent, which starts location. Several others
        // record the request time through savePositioningPermissionTime.
        com.yanzhenjie.permission.AndPermission.with(AppUtils.getContext())
                .runtime()
                .permission(com.yanzhenjie.permission.runtime.Permission.Group.LOCATION)
                .onGranted(list -> EventBus.getDefault().post(new LocationPermissionGrantedEvent()))
                .onDenied(list -> showLocationPermissionHint(list))
                .rationale((context, url, action) -> {
                    UserPrefs.getInstance().savePositioningPermissionTime();
                    action.execute();
                })
                .start();
    }

    /**
     * Records the request time before opening the permission dialog.
     */
    private void showLocationPermissionHint(List<String> list) {
        UserPrefs.getInstance().savePositioningPermissionTime();
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(AppUtils.getString(com.lormedex.calridex.R.string.notification_tip_2));
        NotificationHelperBase.showPermissionDialog(ChatMainActivity.this, permissions);
    }

    // 同意定位权限去检测
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(LocationPermissionGrantedEvent event) {
        AppLog.notice("TelephoneUtil", "接受 定位权限的申请了  ", true);
        startLocationIfPermitted();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ShowPublishProgressEvent event) {
        PublishProgressManager.getInstance().show(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(SchemeJumpEvent event) {
        SchemeRouter.route(ChatMainActivity.this, event.getScheme());
    }

    /**
     * Merges the stored base info into the list the editor expects.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(EditBaseInfoEvent event) {
        ArrayList<BaseInfoModel.BaseInfo> infoList = BaseInfoConvertor.merge(UserInfoConfig.getInstance().baseInfo);
        EditBaseInfoTagsActivity.start(hostActivity, 0, infoList);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(RecordVoiceEvent event) {
        RecordVoiceActivity.start(hostActivity, 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(PublishImageDynamicEvent event) {
        // Progress starts before publishing. Image failures arrive in onImagesFailure; onFailure
        // belongs to the video path.
        PublishProgressManager.getInstance().startImages(event.getAlbums(), event.getContent(), 1);
        DynamicPublisher.getInstance().publishImages(ChatMainActivity.this, event.getContent(), event.getAlbums(), new DynamicPublisher.PublishCallback() {
            @Override
            public void onImagesFailure(String content, List<AlbumBean> imgList) {
                AppLog.error(logTag, "发布动态失败 content:" + content + " albumBeans size:" + imgList.size());
                PublishProgressManager.getInstance().onFailure();
            }

            @Override
            public void onSuccess() {
                AppLog.error(logTag, "发布动态成功");
                PublishProgressManager.getInstance().onSuccess();
                refreshMoments();
            }

            @Override
            public void onFailure(String videoPath, String coverPath) {

            }
        });
    }

    /** The moments tab, once it exists, lists the moment just published. */
    private void refreshMoments() {
        Fragment moments = fragmentManager.findFragmentByTag(fragmentTag(dynamicTab));
        if (moments instanceof HomeDynamicFragment) {
            ((HomeDynamicFragment) moments).refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(PublishVideoDynamicEvent event) {
        // For video, failures arrive in onFailure and onImagesFailure is not used.
        PublishProgressManager.getInstance().startVideo(event.getVideoPath(), 2);
        DynamicPublisher.getInstance().publishVideo(ChatMainActivity.this, event.getVideoPath(), event.getCoverPath(), event.getContent(), new DynamicPublisher.PublishCallback() {
            @Override
            public void onImagesFailure(String content, List<AlbumBean> imgList) {
            }

            @Override
            public void onSuccess() {
                AppLog.error(logTag, "发布动态成功");
                PublishProgressManager.getInstance().onSuccess();
                refreshMoments();
            }

            @Override
            public void onFailure(String videoPath, String coverPath) {
                AppLog.error(logTag, "发布动态失败 videoPath:" + videoPath + " coverPath:" + coverPath);
                PublishProgressManager.getInstance().onFailure();
            }
        });
    }

    /**
     * Ignored in check mode or when the id is empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(EnterLiveRoomEvent event) {
        String userId = event.getId();
        if (!AppConfig.getInstance().isCheckMode() && !TextUtils.isEmpty(userId)) {
            JumpUtil.enterLiveRoom(ChatMainActivity.this, userId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(NoticePrivateLetterEvent noticePrivateLetterEvent) {
        // A jumpId that is empty or "0" opens a private conversation with the sender instead of a
        // live room.
        if (!TextUtils.isEmpty(noticePrivateLetterEvent.getData().getJumpId()) && !Objects.equals(noticePrivateLetterEvent.getData().getJumpId(), "0")) {
            JumpUtil.enterLiveRoom(ChatMainActivity.this, noticePrivateLetterEvent.getData().getJumpId());
        } else {
            IMUserInfo userInfo = new IMUserInfo();
            userInfo.uid = noticePrivateLetterEvent.getData().getUid();
            userInfo.headPic = noticePrivateLetterEvent.getData().getHeadPic();
            userInfo.nickname = noticePrivateLetterEvent.getData().getNickname();
            userInfo.systemId = 2;
            userInfo.type = 1;

            RongConversationActivity.startWithUser(ChatMainActivity.this, userInfo, false, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(UserNameClickEvent event) {
        ARouter.getInstance().build("/chat/OtherInfoActivity").withString("USER_ID", event.getUid()).navigation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(FamilyDetailEvent event) {
        FamilyDetailActivity.Companion.start(hostActivity, event.getFamilyId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(FamilySquareEvent event) {
        Intent intent = new Intent(hostActivity, FamilySquareActivity.class);
        hostActivity.startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(OnJump2ChatRoomRank event) {
        Intent intent = new Intent(hostActivity, ChatRoomRankActivity.class);
        hostActivity.startActivity(intent.putExtra("roomId", event.getRoomId()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ShowDynamicTabEvent event) {
        tabWidget.setCurrentTab(dynamicTab);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ImMessageEvent event) {
        // 不在消息页面的情况下，才需要显示小红点来提示用户点击。
        if (currentTab != messageTab && !MFConfig.getInstance().showMsgRemind && currentTab != messageTab
                && event.content instanceof CustomerMessage && RoomDataUtils.isValidTarget(event.targetId)) {
            CustomerMessage cm = (CustomerMessage) event.content;
            if (cm.getUser() != null && cm.getUser().icon != null) {
                if (avatarView != null && messageTipView != null) {
                    avatarView.setVisibility(View.VISIBLE);
                    messageTipView.setVisibility(View.VISIBLE);
                    ImageLoader
                            .getInstance()
                            .loader()
                            .load(cm.getUser().icon)
                            .placeholder(com.chunlian.jiaoyou.R.drawable.tuhao_baview_tuhao_bgview)
                            .error(com.chunlian.jiaoyou.R.drawable.tuhao_baview_tuhao_bgview)
                            .into(hostActivity, avatarView);
                }
            }
        }
    }

    /**
     * Call pages are closed first. An empty roomId opens the conversation with no tip text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(CallCancelEvent event) {
        closeCallPages(BaseApp.currentActivityRef().get());
        String roomId = event.getRoomId();
        int callType = event.getCallType();
        String userId = event.getUserId();
        boolean callVideo = event.isCallVideo();
        if (TextUtils.isEmpty(roomId)) {
            RongConversationActivity.startFromCall(hostActivity, userId, "", "", false, true,
                    2, null, false, "", -1);
        } else {
            String targetContent;
            if (callType == 1) {
                // The tip uses the first 16 characters of roomId, so roomId must be at least 16
                // long or subSequence throws.
                targetContent = "于" + roomId.subSequence(0, 16) + AppUtils.getString(com.chunlian.jiaoyou.R.string.audio_call_cancel_content);
            } else {
                targetContent = "于" + roomId.subSequence(0, 16) + AppUtils.getString(com.chunlian.jiaoyou.R.string.video_call_cancel_content);
            }
            RongConversationActivity.startFromCall(hostActivity, userId, "", "", false, true,
                    2, null, callVideo, targetContent, callType);
        }
    }

    /** A call is pending with uid: its private chat opens. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(CallJumpEvent event) {
        RongConversationActivity.start(hostActivity, event.uid, "", "", false, true, 0, "");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ShowMakeMoneyDialogEvent event) {
        AppLog.error("mmmm", "塞入下一个事件770");
        eventQueue.offer(new MakeMoneyDialogEvent());
        showNextSerialEvent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ShowAutoSayHiDialogEvent event) {
        AppLog.error("mmmm", "塞入下一个事件760");
        eventQueue.offer(new AutoSayHiDialogEvent());
        showNextSerialEvent();
    }

    private void showAutoSayHiDialog() {
        EventBus.getDefault().post(new AutoSayHiEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ShowMatchGuideDialogEvent event) {
        if (hostActivity.isDestroyed() || hostActivity.isFinishing()) {
            return;
        }

        // Puts the match guide at the head of the queue, ahead of anything already waiting. The
        // event is skipped once the host is finishing.
        LinkedBlockingQueue<Object> queue = new LinkedBlockingQueue<>();
        queue.offer(new ShowMatchGuideDialogEvent());
        Object waiting = eventQueue.poll();
        while (waiting != null) {
            queue.offer(waiting);
            waiting = eventQueue.poll();
        }
        eventQueue = queue;
        showNextSerialEvent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(RedEnvelopeEvent event) {
        AppLog.error("mmmm", "塞入下一个事件960");

        // Both branches queue the event. The only difference is that a reward event records its
        // taskIds in shownRewardTaskIds.
        if (!event.isReward() || shownRewardTaskIds.contains(event.getRewardShowBean().taskIds)) {
            eventQueue.offer(event);
            showNextSerialEvent();
        } else {

            eventQueue.offer(event);
            showNextSerialEvent();
            shownRewardTaskIds.add(event.getRewardShowBean().taskIds);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ShowPreventFrauDialogEvent event) {
        eventQueue.offer(new ShowPreventFrauDialogEvent());
        showNextSerialEvent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(OneKeyFindEvent event) {
        AppLog.error("mmmm", "塞入下一个事件103");
        eventQueue.offer(new OnKeyFindDialogEvent());
        showNextSerialEvent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ShowNotificationDialogNewEvent event) {
        AppLog.error("mmmm", "塞入下一个事件763");
        // This prompt is queued only while a conversation page is in front. Clearing the gate here
        // lets it show even if another queued popup is still open.
        if (BaseApp.currentActivityRef().get() instanceof RongConversationActivity) {
            eventQueue.offer(new NotificationDialogEvent());
            serialDialogShowing = false;
            showNextSerialEvent();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(OnAppBackgroundEvent event) {
        AppLog.error(logTag, "应用切到后台");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(OnAppFrontEventAtOnce event) {
        // isFastClick with a 5000 ms window, so foreground events arriving close together check
        // pending calls once.
        if (!AppUtils.isFastClick(5000L)) {
            ChatCallManger.getInstance().checkPendingCall();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(OnSerialDialogDismissEvent event) {
        AppLog.debug("mmmm", "下一个事件755");
        // Leaves a 500 ms gap before the next popup. If the activity is destroyed before the timer
        // fires, doOnDispose still clears the gate.
        Observable.timer(500,
                TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> resetSerialDialogFlag())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(time -> onSerialDialogNext(time));

    }

    /**
     * currentDialog is set only by the reward and red envelope paths, so this closes whichever of
     * those is open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(DismissDialogEvent event) {
        NoticeDialog dialog = currentDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        currentDialog = null;
    }

    // 一个消息串行的管道

    private void resetSerialDialogFlag() throws Exception {
        serialDialogShowing = false;
        AppLog.trace(logTag, "onMainEvent() dispose mIsShowSerialDialog: " + serialDialogShowing, true);
    }

    private void onSerialDialogNext(Long time) throws Exception {
        serialDialogShowing = false;
        AppLog.trace(logTag, "onMainEvent() onNext mIsShowSerialDialog: " + serialDialogShowing, true);
        showNextSerialEvent();
    }

    private void stopMatching(Long time) throws Exception {
        MatchManager.getInstance().stopMatch(ChatMainActivity.this);
    }

    /**
     * Single gate for every queued popup: at most one runs at a time, guarded by
     * serialDialogShowing. Whatever a branch below shows must post OnSerialDialogDismissEvent when
     * it ends. That clears the gate after 500 ms and calls back here. A path that never posts it
     * leaves every later event waiting.
     */
    private void showNextSerialEvent() {
        AppLog.trace(logTag, "showSerialDialog() called mIsShowSerialDialog: " + serialDialogShowing + ", queueSize:" + eventQueue.size(), true);
        if (serialDialogShowing) {
            return;
        }

        // Peek rather than poll, so an event blocked by visibility stays at the head. It is
        // retried on the next call, for example from onResume.
        Object event = eventQueue.peek();
        if (event == null) {
            return;
        }
        // While the activity is stopped, only red envelopes and notification prompts may show.
        // Everything else waits until visible is true again.
        if (!(event instanceof RedEnvelopeEvent) && !visible && !(event instanceof NotificationDialogEvent)) {
            AppLog.trace(logTag, "showSerialDialog() called 不是红包 && 不在顶部", true);
            return;
        }

        event = eventQueue.poll();
        if (event == null) {
            return;
        }
        // Set before dispatch, so a branch that triggers another showNextSerialEvent synchronously
        // cannot open a second popup.
        serialDialogShowing = true;
        AppLog.trace(logTag, "showSerialDialog() called mIsShowSerialDialog:", true);

        if (event instanceof ShowTeenModeEvent) {
            showTeenModeDialog();
        } else if (event instanceof RedEnvelopeEvent) {

            // In check mode the envelope is dropped, but the dismiss event is still posted so the
            // queue keeps moving. The heart, make-money and auto-say-hi branches below follow the
            // same pattern.
            if (AppConfig.getInstance().isCheckMode()) {
                AppLog.error(logTag, "审核模式不显示红包");
                EventBus.getDefault().post(new OnSerialDialogDismissEvent());
            } else {
                RedEnvelopeEvent redEvent = (RedEnvelopeEvent) event;
                if (redEvent.isReward()) {
                    showRewardEnvelope(redEvent.getRewardShowBean().taskIds);
                } else {
                    showRedEnvelope(redEvent.getRewardShowBean().taskIds, redEvent.getRewardShowBean().list);
                }
            }

        } else if (event instanceof DaySignDialogEvent) {
            showDaySignDialog();
        } else if (event instanceof HeartDialogEvent) {
            if (AppConfig.getInstance().isCheckMode()) {
                AppLog.error(logTag, "审核模式不显示心动推荐");
                EventBus.getDefault().post(new OnSerialDialogDismissEvent());
            } else {
                showHeartDialog();
            }
        } else if (event instanceof NotificationDialogEvent) {
            showNotificationDialog();
        } else if (event instanceof MakeMoneyDialogEvent) {
            // 审核模式放弃我要赚钱弹框

            if (AppConfig.getInstance().isCheckMode()) {
                AppLog.error(logTag, "审核模式不显示我要赚钱弹窗");
                EventBus.getDefault().post(new OnSerialDialogDismissEvent());
            } else {
                showMakeMoneyDialog();
            }
        } else if (event instanceof AutoSayHiDialogEvent) {
            // 审核模式放弃自动打招呼弹窗

            if (AppConfig.getInstance().isCheckMode()) {
                AppLog.error(logTag, "审核模式不显示自动打招呼弹窗");
                EventBus.getDefault().post(new OnSerialDialogDismissEvent());
            } else {
                showAutoSayHiDialog();
            }
        } else if (event instanceof ShowMatchGuideDialogEvent) {
            CardAnimationFirstActivity.start(hostActivity);
        } else if (event instanceof ShowPreventFrauDialogEvent) {
            // 防欺诈提示弹窗
            if (currentTab == messageTab) {
                showPreventFraudDialog();
            } else {
                EventBus.getDefault().post(new OnSerialDialogDismissEvent());
            }
        } else if (event instanceof OnKeyFindDialogEvent) {
            showOneKeyFindDialog();
        } else if (event instanceof ShowQADialogEvent) {
            QuizDialog.show(hostActivity);
        } else {
            // 如果是非法的事件则置空，再从队列拉取一个
            serialDialogShowing = false;
            showNextSerialEvent();
        }

    }

    /**
     * Shown at most once per calendar day per user id. currentTimeMillis > lastShowTime also
     * blocks it while the stored time is in the future. A skipped run still posts the dismiss
     * event so the queue moves on.
     */
    private void showOneKeyFindDialog() {
        SpUtils sp = SpUtils.INSTANCE;
        long lastShowTime = sp.getPrefs().getLong("one_key_find_show_date_key" + UserInfoConfig.getInstance().id, 0L);
        long currentTimeMillis = System.currentTimeMillis();
        // 每天最多展示一次
        if (currentTimeMillis > lastShowTime && !DateUtils.isSameDay(new Date(lastShowTime), new Date(currentTimeMillis))) {
            OneKeyFindFilterDialog dialog = new OneKeyFindFilterDialog();
            dialog.setOnConfirmListener(() -> {
                EventBus.getDefault().post(new OneKeyFindSearchEvent());
                EventBus.getDefault().post(new OneKeyFindFilterEvent());
                OperationHelper.build().onEvent("ClickScreenPopup");
                return null;
            });
            dialog.setOnDismissCallback(() -> {
                AppLog.error("mmmm", "发送下一个事件 103");
                EventBus.getDefault().post(new OnSerialDialogDismissEvent());
                return null;
            });
            dialog.showDialog(this, "OneKeyFindFilterDialog");
            // Stored when the dialog is shown, so dismissing without confirming still uses up the
            // day. The social pull counter is reset to 0 at the same time.
            sp.getPrefs().putLong("one_key_find_show_date_key" + UserInfoConfig.getInstance().id, System.currentTimeMillis());
            sp.getPrefs().putInt("social_active_pull_count" + UserInfoConfig.getInstance().id, 0);
            OperationHelper.build().onEvent("Screenfrequency");
        } else {
            EventBus.getDefault().post(new OnSerialDialogDismissEvent());
        }
    }

    private void showNotificationDialog() {
        NotificationDialogHelper.show(BaseApp.currentActivityRef().get());
    }

    private void showMakeMoneyDialog() {
        EventBus.getDefault().post(new MakeMoneyEvent());
    }

    /**
     * Status 1 is reset to 0 at startup for a female user.
     */
    private void resetGenderSetting() {
        if (UserInfoConfig.getInstance().isFemale() && UserPrefs.getInstance().getVideoSpeedDatingStatus() == 1) {
            UserPrefs.getInstance().setVideoSpeedDatingStatus(0);
        }
    }

    /**
     * Skipped when the user has no day sign or has already signed today. The day is marked signed
     * right after the web dialog opens, not when it closes.
     */
    private void showDaySignDialog() {
        if (!UserInfoConfig.getInstance().daySign || TaskRepository.getInstance().hasSignedToday(UserInfoConfig.getInstance().id)) {
            AppLog.debug(logTag, "发送下一个事件858");
            EventBus.getDefault().post(new OnSerialDialogDismissEvent());
            return;
        }
        showLiveFullWebDialog();

        TaskRepository.getInstance().markSigned(UserInfoConfig.getInstance().id);
    }

    private void showLiveFullWebDialog() {
        // Parses as (dialog exists and is showing) || finishing || destroyed.
        if (liveFullWebDialog != null &&
                liveFullWebDialog.isShowing()
                || isFinishing() || isDestroyed()) {

            return;
        }

        AppLog.error(logTag, "空的Dialog 或者Dialog 未展示");
        liveFullWebDialog = LiveFullWebViewDialog.newInstance(WebConstants.getFullWebMDomain(WebConstants.GET_MAKE_FRIEND_URL), -1);
        // Added without a container, so it is shown as a dialog; its dismiss listener advances the
        // queue.
        this.getSupportFragmentManager().beginTransaction().add(liveFullWebDialog, "LiveFullUrlDialog").commitAllowingStateLoss();
        liveFullWebDialog.setJsCallback(new LiveFullDialogBridge(liveFullWebDialog));
        liveFullWebDialog.setOnDismissListener((di) -> {
            AppLog.error("mmmm", "发送下一个事件431");

            EventBus.getDefault().post(new OnSerialDialogDismissEvent());
        });
    }

    /**
     * currentDialog tracks the dialog so that DismissDialogEvent can close it. Only onDismiss
     * advances the queue.
     */
    private void showRewardEnvelope(String taskIds) {
        AppLog.trace(logTag, "showRewardEnvelope() called with: taskIds = [" + taskIds + "]", true);
        ARouter.getInstance()
                .navigation(ChatNormalService.class)
                .showRewardEnvelope(BaseApp.currentActivityRef().get(), taskIds, new DialogShowListener() {
                    @Override
                    public void onShow(@NonNull NoticeDialog dialog) {
                        currentDialog = dialog;
                    }

                    @Override
                    public void onFail() {
                        currentDialog = null;
                    }

                    @Override
                    public void onDismiss() {
                        currentDialog = null;
                        AppLog.error("mmmm", "发送下一个事件1044");

                        EventBus.getDefault().post(new OnSerialDialogDismissEvent());
                    }
                });
    }

    private void showRedEnvelope(String taskIds, List<RewardShowBean.RewardList> rewardList) {
        AppLog.trace(logTag, "showRedEnvelope() called with: taskIds = [" + taskIds + "]", true);
        // A current activity is needed as the context; without one nothing is shown and the
        // queue moves on.
        if (BaseApp.currentActivityRef().get() == null) {
            EventBus.getDefault().post(new OnSerialDialogDismissEvent());
            return;
        }
        ARouter.getInstance()
                .navigation(ChatNormalService.class)
                .showRedEnvelope(BaseApp.currentActivityRef().get(), taskIds, rewardList, new DialogShowListener() {
                    // Advances the queue as soon as the envelope is shown, not only when it
                    // closes; onDismiss posts again.
                    @Override
                    public void onShow(@NonNull NoticeDialog dialog) {
                        EventBus.getDefault().post(new OnSerialDialogDismissEvent());

                        currentDialog = dialog;
                    }

                    @Override
                    public void onFail() {
                        EventBus.getDefault().post(new OnSerialDialogDismissEvent());
                        currentDialog = null;
                    }

                    @Override
                    public void onDismiss() {
                        currentDialog = null;
                        AppLog.error("mmmm", "发送下一个事件838");
                        EventBus.getDefault().post(new OnSerialDialogDismissEvent());
                    }
                });
    }

    /**
     * Location starts here only if coarse location is already granted; this path never prompts.
     */
    private void checkLocationPermission() {
        // 开始定位
        int result = PermissionChecker.checkPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Process.myPid(),
                Process.myUid(),
                getPackageName());
        if (result != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        startLocationIfPermitted();
    }

    // 销毁定位，释放资源
    private void stopLocation() {
        // Also clears locating and drops the client, so the next start builds a fresh one.
        if (null != locationClient) {
            locating = false;
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.onDestroy();
            locationClient = null;

        }
    }

    /**
     * Requests a single high-accuracy fix with no address lookup.
     */
    private AMapLocationClientOption buildLocationOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        // 设置定位模式为高精度模式
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置是否单次定位。
        option.setOnceLocation(true);
        option.setOnceLocationLatest(false);
        // 设置是否返回地址信息
        option.setNeedAddress(false);
        return option;
    }

    private void unregisterLoginReceiver() {
        if (null != loginStatusReceiver) {
            hostActivity.unregisterReceiver(loginStatusReceiver);
            loginStatusReceiver = null;
        }
    }

    /**
     * Registered for every user, logged in or not, and unregistered in onDestroy.
     */
    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
    }

    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            AppLog.debug(logTag, "onLocationChanged:" + amapLocation.toString());
            // Callbacks that arrive after destroy are ignored.
            if (activityDestroyed) {
                return;
            }
            // Cleared on both success and failure, so a failed attempt can be retried.
            // locationReceived is set only on error code 0 and blocks further attempts.
            locating = false;
            if (amapLocation.getErrorCode() == 0) {
                UserInfoConfig.getInstance().longitude = amapLocation.getLongitude(); // 获取经度
                UserInfoConfig.getInstance().latitude = amapLocation.getLatitude(); // 获取纬度
                locationReceived = true;

                // 上传定位信息
                uploadLocation(amapLocation);

                AppLog.notice("TelephoneUtil", "获取位置成功 longitude = " + amapLocation.getLongitude() + "  , latitude = " + amapLocation.getLatitude(), true);
            } else {
                //定位失败
                AppLog.warn("TelephoneUtil", "获取位置失败", true);
            }
        }

        // Upload errors end in EmptyObserver.
        private synchronized void uploadLocation(AMapLocation amapLocation) {

            UserRepository.getInstance()
                    .uploadLocation(amapLocation.getLongitude(), amapLocation.getLatitude())
                    .onErrorResumeNext(new ApiErrorFunction<>())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(ChatMainActivity.this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new EmptyObserver<>());
        }
    };

    /**
     * At most one reminder a week, and only while push is enabled and notifications are off. diff
     * is in days, from seconds: a check 10 days ago gives 864000 / 3600 / 24 = 10 > 7. A stored
     * time of 0 always passes.
     */
    private void checkNotificationPermission() {
        if (PushSwitch.INSTANCE.isEnabled() && !NotificationUtil.isNotificationEnabled(this)) {
            //每周提示一次
            float diff = (System.currentTimeMillis() / 1000 - UserInfoConfig.getInstance().lastCheckNotificationPermissionTime) / 3600.0f / 24.0f;
            if (diff > 7) {
                // Stored as int seconds when the reminder is shown, whatever the user picks.
                UserInfoConfig.getInstance().updateLastCheckNotificationPermissionTime((int) (System.currentTimeMillis() / 1000));
                new NoticeDialog.ConfirmDialogBuilder(this)
                        .setMessage(AppUtils.getString(com.chunlian.jiaoyou.R.string.open_push_hint))
                        .setCancelText(AppUtils.getString(com.lormedex.calridex.R.string.later))
                        .setConfirmText(AppUtils.getString(com.lormedex.calridex.R.string.to_settings))
                        .setOnConfirmListener(view -> openAppSettings(view)).build().show();
            }
        }
    }

    private void openAppSettings(View view) {
        OperationHelper.build().onEvent("ClickPushOnPopup_PushOnButton");
        Intent intent = new Intent().setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.fromParts("package", AppUtils.getPackageName(), null));
        startActivity(intent);
    }

    /**
     * Location stops only when no activity of the app is in the foreground (foregroundCount 0),
     * not on every pause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AppLog.verbose("ChatMainActivity", "onPause");
        if (BaseApp.foregroundCount == 0) {
            if (locationClient != null) {
                locationClient.stopLocation();
                // The stopped request no longer counts as running, so a later one may start.
                locating = false;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The customer-service unread count is read again on every resume.
        int noReadCount = ZCSobotApi.getUnReadMessage(getApplicationContext(), UserInfoConfig.getInstance().beautyId);
        LogPrinter.withTag("sobot").e("onResume 未读消息数: " + noReadCount);
        updateUnreadBadge(noReadCount);

        // Lets the queue release events held while the activity was stopped.
        visible = true;
        showNextSerialEvent();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // From here on only envelopes and notification prompts pass the queue.
        visible = false;
        MatchManager.getInstance().stopMatch(this);
    }

    /**
     * The me tab badge becomes a plain 8 dp dot with no text. The tag makes the layout change run
     * once, while visibility is updated on every call. Returns if that tab child does not exist.
     */
    private void updateUnreadBadge(int noReadCount) {
        View tabView = tabWidget.getChildAt(meTab);
        if (tabView == null) {
            return;
        }
        TextView unReadNotice = tabView.findViewById(com.chunlian.jiaoyou.R.id.pop_number);
        unReadNotice.setVisibility(noReadCount > 0 ? View.VISIBLE : View.GONE);
        boolean styled = unReadNotice.getTag() != null;
        // 第一次设置后，便不再更新布局
        if (styled) {
            return;
        }
        unReadNotice.setTag(true);
        unReadNotice.setText("");
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) unReadNotice.getLayoutParams();
        int size = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(8.0F);
        lp.height = size;
        lp.width = size;
        lp.leftMargin = 0;
        lp.rightMargin = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(2.0F);
        lp.topMargin = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(6.0F);
        unReadNotice.setLayoutParams(lp);
    }

    /**
     * Only one half-screen web dialog at a time. It is shown on the front activity's fragment
     * manager, not on this one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(LiveHalfWebEvent event) {
        if (liveHalfWebDialog != null && liveHalfWebDialog.isShowing()) {
            return;
        }
        liveHalfWebDialog = LiveHalfWebViewDialog.newInstance(event.getUrl(), false, event.getExtra());
        if (BaseApp.currentActivityRef().get() instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) BaseApp.currentActivityRef().get();
            liveHalfWebDialog.show(activity.getSupportFragmentManager(), "LiveActivityDialogFragment");
        } else if (BaseApp.currentActivityRef().get() instanceof AppCompatActivity) {
            FragmentActivity activity = (AppCompatActivity) BaseApp.currentActivityRef().get();

            liveHalfWebDialog.show(activity.getSupportFragmentManager(), "LiveActivityDialogFragment");
        }

        liveHalfWebDialog.setJsCallback(new LiveHalfDialogBridge(liveHalfWebDialog));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(RechargeEvent event) {
        UrlActivity.start(hostActivity, WebConstants.RECHARGE_WEB_URL_FOR_CHAT_NEW, false, BaseMFragmentActivity.DEFAULT_WEB_TYPE, true);
        OperationHelper.build().onEvent("NEWS CilckRechargeButtonOfMine");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MainRefreshEvent event) {
    }

    /**
     * JS bridge for the half-screen web dialog. goBack dismisses the dialog; the other calls only
     * log or do nothing.
     */
    class LiveHalfDialogBridge extends JsBridgeCallback {
        private DialogFragment dialog;

        public LiveHalfDialogBridge(DialogFragment dialog) {
            this.dialog = dialog;
        }

        @Override
        public void refreshBackpack(int payType) {
            AppLog.error(logTag, "直播间准备刷新背包了");
        }

        @Override
        public void goBack() {
            dialog.dismiss();
        }

        @Override
        public void refreshCoin(@NonNull String coin) {
            AppLog.error(logTag, "refreshCoin : " + coin);
        }

        @Override
        public void onCoinChanged(int diff) {

        }

        @Override
        public void onShareResult(boolean isSuccess, String url, String title) {

        }

        @Override
        public void onPay(int payType) {

        }

    }

    /**
     * Bridge for the full-screen web dialog. Only goBack has an effect; the dismiss then advances
     * the queue through the dialog's dismiss listener.
     */
    class LiveFullDialogBridge extends JsBridgeCallback {
        private DialogFragment dialog;

        public LiveFullDialogBridge(DialogFragment dialog) {
            this.dialog = dialog;
        }

        @Override
        public void refreshBackpack(int payType) {

        }

        @Override
        public void goBack() {
            dialog.dismiss();
        }

        @Override
        public void refreshCoin(@NonNull String coin) {

        }

        @Override
        public void onCoinChanged(int diff) {

        }

        @Override
        public void onShareResult(boolean isSuccess, String url, String title) {

        }

        @Override
        public void onPay(int payType) {

        }
    }

    public class CustomerServiceUnReadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as 0, which hides the dot.
            int noReadCount = intent.getIntExtra("noReadCount", 0);
            updateUnreadBadge(noReadCount);
        }
    }


}
