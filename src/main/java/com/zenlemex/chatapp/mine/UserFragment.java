/*
 * Drives the signed-in user's "me" screen. It copies cached profile fields from UserInfoConfig
 * into views and picks which entries to show from login state, check mode and gender. Taps are
 * routed to activities, in-app web pages or the Sobot chat. A presenter supplied through
 * setPresenter loads fresh data and calls back into updateUserInfo, showLoading and hideLoading;
 * refreshData throttles those requests through lastRefreshTime. Balance and income also arrive
 * outside the presenter, from BalanceHelper's observable and from EventBus reward events. The
 * dress red dot is fed by MessageCenter notices through a UserPrefs flag. Registration is paired
 * by lifecycle: EventBus in onCreate, the broadcast receiver in initData, MessageCenter in
 * initListeners, all released in onDestroy.
 */
package com.zenlemex.chatapp.mine;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chunlian.jiaoyou.R;
import com.lormedex.calridex.tools.log.LogUtils;
import com.lormedex.calridex.ui.AutoHeightGridView;
import com.lormedex.calridex.ui.CommonDialog;
import com.lormedex.calridex.user.act.FollowersActivity;
import com.calridex.audiochat.onevone.common.ChatCallManger;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.base.BaseMvpFragment;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.ConfigConstants;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.danmu.UrlJumpHelper;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.prefs.UserPrefs;
import com.gj.basemodule.utils.FragmentUtils;
import com.gj.basemodule.utils.LiveUtils;
import com.gj.basemodule.utils.Utils;
import com.zenlemex.chatapp.activity.CallLogActivity;
import com.zenlemex.chatapp.activity.FamilySquareActivity;
import com.zenlemex.chatapp.activity.MyGiftActivity;
import com.zenlemex.chatapp.activity.UrlActivity;
import com.zenlemex.chatapp.activity.WhoLikeMeActivity;
import com.zenlemex.chatapp.events.RewardResultEvent;
import com.zenlemex.chatapp.fragments.TipsFragment;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.friends.otheruser.activity.FamiliarRankActivity;
import com.zenlemex.chatapp.mine.edituser.ui.EditUserInfoActivity;
import com.zenlemex.chatapp.mine.others.FollowingActivity;
import com.zenlemex.chatapp.mine.setting.AutoPickupActivity;
import com.zenlemex.chatapp.mine.setting.ChargeSettingActivity;
import com.zenlemex.chatapp.mine.setting.FeedbackActivity;
import com.zenlemex.chatapp.mine.setting.ReportHistoryFrom1Activity;
import com.zenlemex.chatapp.mine.setting.SenseBeautySettingsActivity;
import com.zenlemex.chatapp.mine.setting.SettingsActivity;
import com.zenlemex.chatapp.model.CommonNoticeResult;
import com.zenlemex.chatapp.model.RewardResultBean;
import com.zenlemex.chatapp.model.UserMenuBean;
import com.zenlemex.chatapp.room.RoomRouter;
import com.zenlemex.chatpay.common.ui.BalanceHelper;
import com.zenlemex.login.LoginHelper;
import com.zenlemex.login.activitys.PhoneBindActivity;
import com.zenlemex.login.model.MFConfig;
import com.gyf.immersionbar.ImmersionBar;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.sobot.chat.SobotApi;
import com.sobot.chat.ZCSobotApi;
import com.sobot.chat.api.enumtype.SobotChatTitleDisplayMode;
import com.sobot.chat.api.model.Information;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;

import core.helper.bus.event.IncomeClickEvent;

import app.core.util.log.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import tv.zenlemex.core.message.MessageCallback;
import tv.zenlemex.core.message.MessageCenter;
import tv.zenlemex.core.message.MessageInfo;
import tv.zenlemex.core.util.AppUtils;

/**
 * 用户信息 Fragment
 */
public class UserFragment extends BaseMvpFragment implements UserContract.UserView, View.OnClickListener {
    /**
     * Tag used by updateRemindStatus for its debug log.
     */
    private String logTag = "UserFragment";
    ImageView avatarView;
    TextView followersCountView;
    TextView followingCountView;
    TextView angelNumView;
    TextView genderView;
    TextView constellationView;
    TextView userIdView;
    TextView nicknameView;
    TextView balanceView;
    TextView incomeView;
    LinearLayout incomeGroup;
    RelativeLayout bindPhoneGroup;
    SwipeRefreshLayout swipeRefresh;
    ImageView copyButton;
    private ViewGroup rechargeGroup;
    RelativeLayout changeGroup;
    private ViewGroup headerGroup;
    /**
     * Inflatable visitor header; initViews shows it instead of headerGroup when nobody is logged
     * in.
     */
    private ViewStub visitorStub;
    /**
     * Grid whose adapter buildUserMenu replaces on every call, so badges and red dots are re-bound
     * from current state each time.
     */
    private AutoHeightGridView menuGrid;

    /**
     * Despite sitting with the balance, this text gets mf_income, the same value as incomeView,
     * both in updateUserInfo and on reward events.
     */
    TextView balanceKelaText;

    private TextView levelView;
    private ImageView coinTipIcon;
    private TextView vipDesView;
    private ImageView vipLogoView;
    private ImageView arrowIcon;

    /**
     * Auto-pickup and answer-settings share one number space with the MENU_* types below;
     * onMenuItemClick switches on all of them, so every value must stay distinct.
     */
    public static final int AUTO_PICKUP_TYPE = 19;
    public static final int ANSWER_SETTINGS_TYPE = 20;
    private RelativeLayout editGroup;
    private RelativeLayout giftGroup;
    private RelativeLayout reportHistoryGroup;
    private RelativeLayout taskGroup;
    private LinearLayout menuChatGroup;
    private RelativeLayout feedbackGroup;
    private TextView helpText;
    private RelativeLayout sweetRankGroup;
    private RelativeLayout callRecordGroup;

    private RelativeLayout angelGroup;
    private RelativeLayout startLiveGroup;
    private UserContract.UserPresenter presenter;
    /**
     * Wall-clock milliseconds of the last presenter request. refreshData uses it to allow at most
     * one unforced request per 6000 ms, and initViews seeds it when the first load starts.
     */
    private long lastRefreshTime;

    // sobot 未读消息及登录状态广播接收器
    private BroadcastReceiver statusReceiver;

    private static final String AUTO_PICKUP_KEY = "autoPickup";

    /**
     * These codes are matched in onActivityResult. The phone-bind flow uses the literal 1001
     * there, so a new code must also avoid that value.
     */
    private static final int REQUEST_EDIT_PROFILE_CODE = 0x00F1;//编辑页面
    private static final int REQUEST_WEB_CODE = 0x0100;//webview页面
    private static final int REQUEST_CAMERA_CODE = 0x0201;//打开相机申请权限
    private static final int REQUEST_WHO_LIKE_ME_CODE = 0x0101;//谁喜欢我页面

    /**
     * 菜单 Type
     */
    public static final int MENU_LEVEL_TYPE = 2;
    public static final int MENU_GIFT_TYPE = 4;//礼物
    public static final int MENU_PROP_TYPE = 5;//道具
    public static final int MENU_VEHICLE_TYPE = 6;
    public static final int MENU_CALL_RECORD_TYPE = 7;
    public static final int MENU_CHARGE_TYPE = 8;
    public static final int MENU_SERVICE_TYPE = 9;
    public static final int MENU_FEEDBACK_TYPE = 10;
    public static final int MENU_SETTINGS_TYPE = 11;
    public static final int MENU_FAMILIAR_RANK_TYPE = 12;
    public static final int MENU_ANGEL_TYPE = 13;
    public static final int MENU_SOCIAL_RANK_TYPE = 14;
    public static final int MENU_FAMILY_SQUARE_TYPE = 15;
    public static final int MENU_BEAUTY_TYPE = 16;//美颜
    public static final int MENU_WHO_LIKE_ME_TYPE = 17;//谁喜欢我
    public static final int MENU_DRESS_TYPE = 18;//个性装扮

    /**
     * Created and attached once in initViews behind a null check, then asked to refresh on every
     * updateUserInfo, logged in or not.
     */
    private TipsFragment tipsFragment;

    /**
     * 问题反馈
     */
    private void onClickFeedback(View v) {
        // Like the other onClick* wrappers, it ignores the view and delegates, so the same action
        // can also be started from the menu grid.
        openFeedback();
    }

    private void openCallLog() {
        // Only a double-tap guard here; unlike most entries there is no login check before opening
        // the call log.
        if (AppUtils.isFastDoubleClick()) {
            return;
        }

        CallLogActivity.start(mActivity);
    }

    /**
     * 兑换web
     */
    private void openExchangeWeb() {
        // Goes through UrlJumpHelper rather than UrlActivity.startForResult, so no request code
        // comes back and no refresh follows.
        UrlJumpHelper.jump(getContext(), WebConstants.getFullWebMDomain(WebConstants.EXCHANGE_WEB_URL));
    }

    /**
     * 设置
     */
    private void onClickSettings(View v) {
        openSettings();
    }

    /**
     * 收益兑换
     */
    private void onClickChange(View v) {
        openIncome();
    }

    /**
     * 家族广场
     */
    private void openFamilySquare() {
        // A true result from LoginHelper.needLogin aborts the navigation; every open* method that
        // checks login follows this convention.
        if (LoginHelper.needLogin(getActivity())) return;
        Intent userGroupIntent = new Intent(mActivity, FamilySquareActivity.class);
        mActivity.startActivity(userGroupIntent);
    }

    /**
     * 粉丝
     */
    private void onClickFollowers(View v) {
        openFollowers();
    }

    private void onClickVip(View v) {
        openVipCenter();
    }

    private void onClickStartLive(View v) {
        // The row for this is made visible in initViews only for non-female users when LiveUtils
        // allows starting a live stream.
        RoomRouter.INSTANCE.startLive(getActivity());
    }

    /**
     * 邀请好友
     */
    private void openInvite() {
        if (AppUtils.isFastDoubleClick()) {
            return;
        }
        if (LoginHelper.needLogin(getActivity())) return;
        LogUtils.e("mmmm", "跳到邀请");
        String url = WebConstants.GET_MAKE_FRIEND_SHARE;
        url = WebConstants.getFullWebMDomain(url);
        // Launched with REQUEST_WEB_CODE, so a forwarded result leads to a throttled
        // refreshData(false, false).
        UrlActivity.startForResult(mActivity, url, false, REQUEST_WEB_CODE);
    }

    /**
     * 谁喜欢我
     */
    private void openWhoLikeMe() {
        if (LoginHelper.needLogin(getActivity())) return;
        Intent intent = new Intent(mActivity, WhoLikeMeActivity.class);
        // Uses its own request code so that onActivityResult can force a refresh past the 6 s
        // throttle and the lmNum badge count is reloaded.
        WhoLikeMeActivity.startForResult(mActivity, intent, REQUEST_WHO_LIKE_ME_CODE);

    }

    private void onClickReportHistory(View v) {
        // Opens the report history directly, with no login or double-tap check.
        Intent reportIntent = new Intent(getActivity(), ReportHistoryFrom1Activity.class);
        startActivity(reportIntent);
    }

    /**
     * 我的等级
     */
    private void openSocialRank() {
        if (AppUtils.isFastDoubleClick()) {
            return;
        }
        String url = "/dist/makeFriends/socialRank.html?androidVerify=";
        // The boolean from isCheckMode is appended as text, e.g. the query ends in
        // "androidVerify=true" or "androidVerify=false". onMenuItemClick builds the same URL for
        // MENU_SOCIAL_RANK_TYPE.
        UrlActivity.start(getContext(), WebConstants.getFullWebMDomain(url) + AppConfig.getInstance().isCheckMode());

    }

    /**
     * 关注
     */
    private void onClickFollowing(View v) {
        openFollowing();
    }

    /**
     * 个性装扮
     */
    private void openPersonalDress() {
        if (LoginHelper.needLogin(getActivity())) return;
        LogUtils.e("mmmm", "跳到个性装扮");
        String url = WebConstants.PERSONAL_DRESS;
        url = WebConstants.getFullWebMDomain(url);
        UrlActivity.startForResult(mActivity, url, false, REQUEST_WEB_CODE);

        // The flag is cleared after launching. The menu's red dot reads it in bindItem, so the dot
        // disappears the next time buildUserMenu runs, for example on onResume.
        UserPrefs.getInstance().setDressRedPointVisible(false);
    }

    /**
     * 我的守护
     */
    private void onClickAngel(View v) {
        openAngel();
    }

    /**
     * 亲密榜
     */
    private void openFamiliarRank() {
        if (AppUtils.isFastDoubleClick()) {
            return;
        }

        // Opens the ranking for the current user's own id.
        FamiliarRankActivity.Companion.start(getContext(), UserInfoConfig.getInstance().id);
    }

    /**
     * 绑定手机号
     */
    private void onClickBindPhone(View v) {
        openPhoneBind();
    }

    /**
     * 任务
     */
    private void openTask() {
        if (AppUtils.isFastDoubleClick()) {
            return;
        }
        if (LoginHelper.needLogin(getActivity())) return;
        LogUtils.e("mmmm", "跳到任务");
        String url = WebConstants.GET_TASK_CENTER_URL;
        url = WebConstants.getFullWebMDomain(url);
        UrlActivity.startForResult(mActivity, url, false, REQUEST_WEB_CODE);
    }

    /**
     * 会员中心
     */
    private void openVipCenter() {
        LogUtils.e("mmmm", "跳到会员中心");
        // Uses a 500 ms window from Utils rather than AppUtils' default. The log line runs before
        // this guard, so every tap is logged, including rejected ones.
        if (Utils.isFastDoubleClick(500L)) {
            return;
        }
        if (LoginHelper.needLogin(getActivity())) return;

        String url = WebConstants.VIP_CENTER;
        url = WebConstants.getFullWebMDomain(url);
        UrlActivity.startForResult(mActivity, url, false, REQUEST_WEB_CODE);
    }

    /**
     * 关闭绑定手机号入口
     */
    private void onClickCloseBindPhone(View v) {
        hideBindPhoneEntry();
    }

    /**
     * 设置红点可见
     */
    private void setRedDotVisible(ImageView ivUnread, boolean isVisibleRedPoint) {
        // Tolerates a null view because the menu item layout is looked up by id per item.
        if (null == ivUnread) return;

        if (isVisibleRedPoint) {
            ivUnread.setVisibility(View.VISIBLE);
        } else {
            ivUnread.setVisibility(View.GONE);
        }
    }

    /**
     * 设置未读消息条数
     */
    private void setUnreadBadge(TextView vBadge, int unreadMsg) {
        if (null == vBadge) return;

        // Examples: 5 shows "5", 150 shows "99+", and 0 or any negative count hides the badge.
        if (unreadMsg > 0) {
            vBadge.setText(unreadMsg > 99 ? "99+" : "" + unreadMsg);
            vBadge.setVisibility(View.VISIBLE);
        } else {
            vBadge.setVisibility(View.GONE);
        }
    }

    /**
     * 复制beautyId
     */
    private void onClickCopy(View v) {
        copyBeautyId();
    }

    /**
     * 钱包充值
     */
    private void onClickBalance(View v) {
        openRecharge();
    }

    public static UserFragment newInstance() {
        return new UserFragment();
    }

    /**
     * 构建菜单列表
     */
    private void buildUserMenu() {
        // Female users get charge settings, auto-pickup and dress-up; everyone else gets answer
        // settings and dress-up. Both charge and answer entries lead to openChargeSettings.
        List<UserMenuBean> menuItems = new ArrayList<>();
        if (UserInfoConfig.getInstance().isFemale()) {
            menuItems.add(new UserMenuBean(MENU_CHARGE_TYPE, R.drawable.selector_me_charge, getResources().getString(R.string.charge_settings)));
            menuItems.add(new UserMenuBean(AUTO_PICKUP_TYPE, R.drawable.selector_me_hi, getResources().getString(R.string.user_auto_pickup_setting)));
            menuItems.add(new UserMenuBean(MENU_DRESS_TYPE, R.drawable.selector_me_dressup, getResources().getString(R.string.personal_dress)));
        } else {
            menuItems.add(new UserMenuBean(ANSWER_SETTINGS_TYPE, R.drawable.selector_me_answer, getResources().getString(R.string.answer_setting)));
            menuItems.add(new UserMenuBean(MENU_DRESS_TYPE, R.drawable.selector_me_dressup, getResources().getString(R.string.personal_dress)));
        }

        // The whole chat menu block is hidden in check mode, but the adapter is still built below.
        if (AppConfig.getInstance().isCheckMode()) {
            menuChatGroup.setVisibility(View.GONE);
        } else {
            menuChatGroup.setVisibility(View.VISIBLE);
        }

        // Anonymous adapter subclass that adds per-type decorations after the base binding: an
        // lmNum badge for who-likes-me, the stored red-dot flag for dress-up, and a hidden badge
        // for everything else.
        UserMenuAdapter adapter = new UserMenuAdapter(getContext(), menuItems) {
            @Override
            public void bindItem(@NotNull View itemView, int position) {
                super.bindItem(itemView, position);
                TextView vBadge = itemView.findViewById(R.id.vBadge);
                ImageView ivUnread = itemView.findViewById(R.id.ivUnread);
                if (getItemViewType(position) == MENU_WHO_LIKE_ME_TYPE) {
                    int lmNum = UserInfoConfig.getInstance().lmNum;
                    setUnreadBadge(vBadge, lmNum);
                } else if (getItemViewType(position) == MENU_DRESS_TYPE) {
                    setRedDotVisible(ivUnread, UserPrefs.getInstance().isDressRedPointVisible());
                } else {
                    vBadge.setVisibility(View.GONE);
                }
            }
        };

        menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each grid tap passes the login check first; the type is read from the same list
                // given to the adapter, so position and type stay aligned.
                if (!LoginHelper.needLogin(getActivity())) {
                    onMenuItemClick(menuItems.get(position).getType(), view);
                }
            }
        });
        menuGrid.setAdapter(adapter);
    }

    /**
     * 收益
     */
    private void onClickIncome(View v) {
        openIncome();
    }

    /**
     * 我的礼物
     */
    private void onClickMyGift(View v) {
        openMyGift();
    }

    /**
     * 注册sobot 消息监听广播
     */
    private void registerStatusReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // Both actions are delivered to MyCustomerReceiver. It is registered on the host activity,
        // which is why onDestroy unregisters through mActivity.
        intentFilter.addAction("sobot_unreadCountBrocast");
        intentFilter.addAction("login_status_change_action");
        statusReceiver = new MyCustomerReceiver();
        mActivity.registerReceiver(statusReceiver, intentFilter);
    }

    /**
     * 帮助与客服
     */
    private void onClickHelp(View v) {
        openCustomerService();
    }

    /**
     * 编辑资料
     */
    private void onClickEdit(View v) {
        openEditProfile();
    }

    /**
     * 系统美颜设置 授权相机处理
     */
    private void onCameraPermissionGranted(List grantedPermissions) {
        // AndPermission reports the granted list; CAMERA is checked explicitly before the beauty
        // settings open, otherwise the explanation dialog is shown.
        if (grantedPermissions.contains(Manifest.permission.CAMERA)) {
            //有相机权限
            SenseBeautySettingsActivity.start(requireActivity());
        } else {
            //无相机权限提示
            showCameraPermissionDialog(requireActivity());
        }
    }

    /**
     * 相机权限授权失败，提示
     */
    private void onCameraPermissionDenied(List deniedPermissions) {
        showCameraPermissionDialog(requireActivity());
    }

    /**
     * 点击登录
     */
    private void onClickLogin(View v) {
        // Called only for its side effect of starting login; its boolean result is ignored.
        LoginHelper.needLogin(mActivity);
    }

    /**
     * Throttled reload of my info (ChatMainActivity calls it when the me tab is shown).
     */
    public void refreshUserInfo() {
        // Not forced, so calls within 6 s of the previous request do nothing.
        refreshData(false, false);
    }

    /**
     * 刷新数据
     */
    private void refreshData(boolean isLoading, boolean forceUpdate) {
        // Example: the last request was at t=10000 ms. A call at 15000 (gap 5000) is skipped
        // unless forced, while a call at 16001 goes through. With no presenter yet the timestamp
        // is left alone, so the next call tries again.
        if (System.currentTimeMillis() - this.lastRefreshTime > 6000L || forceUpdate) {
            if (this.presenter != null) {
                if (isLoading) {
                    // isLoading selects the presenter's full start over the lighter
                    // refreshUserInfo; only onFragmentVisible asks for it.
                    presenter.start();
                } else {
                    presenter.refreshUserInfo();
                }
                this.lastRefreshTime = System.currentTimeMillis();
            }
        }

    }

    /**
     * 观察我的余额
     */
    private void observeBalance() {
        // Each emitted balance goes to updateBalance. AutoDispose ends the subscription at the
        // fragment's ON_DESTROY, so it outlives onDestroyView.
        BalanceHelper.getBalanceObservable()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::updateBalance);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the phone-bind case looks at resultCode. Results of launches made through mActivity
        // are delivered to the activity, so they reach this method only if the host passes them
        // on.
        switch (requestCode) {
            case REQUEST_EDIT_PROFILE_CODE:
                updateUserInfo();
                // After an edit the nickname text may change length, so its layout is requested
                // again.
                nicknameView.requestLayout();
                break;
            case REQUEST_WEB_CODE:
                refreshData(false, false);
                break;
            case REQUEST_WHO_LIKE_ME_CODE:
                // Forced refresh: bypasses the 6 s gate so who-likes-me counts are reloaded at
                // once.
                refreshData(false, true);
                break;
            case 1001:
                // Matches the 1001 used by openPhoneBind, which starts from the fragment itself
                // and so gets its result here.
                if (resultCode == Activity.RESULT_OK) {
                    // 表示绑定手机号成功后，隐藏入口。
                    bindPhoneGroup.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes the two onEventMainThread handlers; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-renders from cached config on every resume, which also rebuilds the menu and picks up
        // red-dot changes.
        updateUserInfo();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Throttled, so right after initViews (which just started a load) this does nothing.
        refreshData(false, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any pending posts on the base class handler once the views are gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (statusReceiver != null) {
            // Must use the same activity it was registered on in registerStatusReceiver.
            mActivity.unregisterReceiver(statusReceiver);
        }
        EventBus.getDefault().unregister(this);
        // Undoes the MessageCenter registration made in initListeners.
        MessageCenter.getInstance().unregister(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Registers once per fragment instance, which pairs with the single unregister in
        // onDestroy.
        registerStatusReceiver();
    }

    @Override
    protected void onFragmentVisible() {
        super.onFragmentVisible();
        // Visibility triggers a full presenter start, still subject to the 6 s throttle.
        refreshData(true, false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_new;
    }

    @Override
    protected void initViews() {
        // View ids come from two resource packages; each id must exist in fragment_user_new or
        // findViewById returns null.
        avatarView = mRootView.findViewById(com.lormedex.calridex.R.id.iv_avatar);
        followersCountView = mRootView.findViewById(com.lormedex.calridex.R.id.tv_followers_count);
        followingCountView = mRootView.findViewById(com.lormedex.calridex.R.id.tv_following_count);
        angelNumView = mRootView.findViewById(R.id.vAngelNum);
        genderView = mRootView.findViewById(R.id.tv_gender);
        constellationView = mRootView.findViewById(R.id.tv_constellation);
        userIdView = mRootView.findViewById(com.lormedex.calridex.R.id.tv_user_id);
        nicknameView = mRootView.findViewById(com.lormedex.calridex.R.id.tv_nickname);
        balanceView = mRootView.findViewById(com.lormedex.calridex.R.id.tv_balance);
        incomeView = mRootView.findViewById(R.id.tv_income);
        incomeGroup = mRootView.findViewById(R.id.group_income);
        bindPhoneGroup = mRootView.findViewById(R.id.group_bind_phone);
        swipeRefresh = mRootView.findViewById(R.id.swipe_refresh);
        copyButton = mRootView.findViewById(R.id.btn_copy);
        rechargeGroup = mRootView.findViewById(R.id.groupRecharge);
        headerGroup = mRootView.findViewById(com.lormedex.calridex.R.id.rl_header);
        visitorStub = mRootView.findViewById(R.id.vs_visitor_top);
        menuGrid = mRootView.findViewById(R.id.gridViewMenuChat);
        balanceKelaText = mRootView.findViewById(R.id.tvBalanceKeLa);
        levelView = mRootView.findViewById(R.id.tvLevel);
        changeGroup = mRootView.findViewById(R.id.rlChange);
        coinTipIcon = mRootView.findViewById(R.id.tvCoinTip);
        vipDesView = mRootView.findViewById(R.id.tvVipDes);
        vipLogoView = mRootView.findViewById(com.lormedex.calridex.R.id.ivVipLogo);
        arrowIcon = mRootView.findViewById(R.id.iv_arrow);
        editGroup = mRootView.findViewById(R.id.rlEdit);
        giftGroup = mRootView.findViewById(R.id.rlMyGift);
        reportHistoryGroup = mRootView.findViewById(R.id.rl_report_history);
        taskGroup = mRootView.findViewById(R.id.rlTask);
        menuChatGroup = mRootView.findViewById(R.id.llMenuChat);
        feedbackGroup = mRootView.findViewById(R.id.rlFeedBack);
        helpText = mRootView.findViewById(R.id.tvHelpAndFeedBack);
        sweetRankGroup = mRootView.findViewById(R.id.rlSweetRank);
        callRecordGroup = mRootView.findViewById(R.id.rlCallRecord);
        angelGroup = mRootView.findViewById(R.id.rlAngle);
        startLiveGroup = mRootView.findViewById(R.id.rlStartLive);
        initStatusBar();
        // 设置下拉刷新动画
        swipeRefresh.setColorSchemeResources(R.color.a_bg_color_da500e, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // The presenter is expected to hand itself back through setPresenter inside this
        // constructor; the next lines call presenter.start() directly, without a null check.
        new UserPresenterImpl(this);

        // Stamping the time before start() makes the onStart and onFragmentVisible refreshes that
        // follow within 6 s no-ops.
        this.lastRefreshTime = System.currentTimeMillis();
        this.presenter.start();

        // The header's bottom margin is zeroed whenever the recharge group is hidden. In the
        // normal logged-in branch the unchanged params are set back.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) headerGroup.getLayoutParams();
        if (UserPrefs.getInstance().logged) {
            if (AppConfig.getInstance().isCheckMode()) {
                rechargeGroup.setVisibility(View.GONE);
                layoutParams.bottomMargin = 0;
                vipLogoView.setVisibility(View.GONE);
                headerGroup.setVisibility(View.VISIBLE);
                visitorStub.setVisibility(View.GONE);
            } else {
                rechargeGroup.setVisibility(View.VISIBLE);
                vipLogoView.setVisibility(View.VISIBLE);
                visitorStub.setVisibility(View.GONE);
                headerGroup.setVisibility(View.VISIBLE);
                headerGroup.setLayoutParams(layoutParams);
            }
        } else {
            rechargeGroup.setVisibility(View.GONE);
            layoutParams.bottomMargin = 0;
            vipLogoView.setVisibility(View.GONE);
            headerGroup.setVisibility(View.GONE);
            visitorStub.setVisibility(View.VISIBLE);
            // The login link and the invite row are configured only for visitors; the logged-in
            // branch leaves invite visibility to updateUserInfo.
            mRootView.findViewById(R.id.user_login_text).setOnClickListener(this::onClickLogin);
            mRootView.findViewById(R.id.rlInvite).setVisibility(View.GONE);
        }

        // The null check stops a second TipsFragment being added if the view is rebuilt while this
        // fragment instance survives.
        if (tipsFragment == null) {
            tipsFragment = TipsFragment.Companion.newInstance(true);
            FragmentUtils.addFragment(getChildFragmentManager(), tipsFragment, R.id.flTips);
        }
        // Check mode hides gifts, tasks, rankings, call records and angels, and relabels help as
        // contact customer service.
        if (AppConfig.getInstance().isCheckMode()) {
            giftGroup.setVisibility(View.GONE);
            taskGroup.setVisibility(View.GONE);
            feedbackGroup.setVisibility(View.VISIBLE);
            helpText.setText(AppUtils.getString(com.lormedex.calridex.R.string.me_contact_kefu));
            sweetRankGroup.setVisibility(View.GONE);
            callRecordGroup.setVisibility(View.GONE);
            angelGroup.setVisibility(View.GONE);
        } else {
            // Outside check mode the gift row is hidden only when hideGiftConfig contains 1.
            if (MFConfig.getInstance().hideGiftConfig.contains(1)) {
                giftGroup.setVisibility(View.GONE);
            }

            helpText.setText(AppUtils.getString(com.lormedex.calridex.R.string.me_help_and_feedback));
            // The start-live row starts hidden and is shown only here, so female users and
            // disabled configs never see it.
            if (!UserInfoConfig.getInstance().isFemale() && LiveUtils.isStartLiveEnabled()) {
                startLiveGroup.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 刷新用户信息
     */
    @Override
    public void updateUserInfo() {
        if (tipsFragment != null) {
            tipsFragment.refreshTips();
        }
        // Logged-out users keep the visitor header from initViews, so nothing below runs for them.
        if (!UserPrefs.getInstance().logged) {
            return;
        }
        buildUserMenu();
        String headPic = UserInfoConfig.getInstance().headPic;
        String nickname = UserInfoConfig.getInstance().nickname;
        long mf_coin = UserInfoConfig.getInstance().mf_coin;
        int sex = UserInfoConfig.getInstance().sex;
        String mf_income = UserInfoConfig.getInstance().mf_income;
        int fansNum = UserInfoConfig.getInstance().fansNum;
        int attentionNum = UserInfoConfig.getInstance().attentionNum;
        int guardNum = UserInfoConfig.getInstance().guardNum;
        int angelNum = UserInfoConfig.getInstance().angelNum;
        boolean recordMobile = UserInfoConfig.getInstance().recordMobile;
        String birthday = UserInfoConfig.getInstance().birthday;
        String coin = UserInfoConfig.getInstance().coin;
        int moderatorLevel = UserInfoConfig.getInstance().moderatorLevel;

        // 本地路径补全 file:// 前缀
        if (!TextUtils.isEmpty(headPic) && headPic.indexOf("://") == -1) {
            headPic = "file://" + headPic;
        }

        // The invite row shows only when the config carries a non-empty inviteMsg.
        if (TextUtils.isEmpty(UserInfoConfig.getInstance().inviteMsg)) {
            mRootView.findViewById(R.id.rlInvite).setVisibility(View.GONE);
        } else {
            mRootView.findViewById(R.id.rlInvite).setVisibility(View.VISIBLE);
        }

        if (UserInfoConfig.getInstance().isAvatarUnderReview()) {
            mRootView.findViewById(R.id.ivAuthIng).setVisibility(View.VISIBLE);
        } else {
            mRootView.findViewById(R.id.ivAuthIng).setVisibility(View.GONE);
        }

        // 设置其他视图
        nicknameView.setText(nickname);

        userIdView.setText(AppUtils.formatString(com.lormedex.calridex.R.string.user_id, UserInfoConfig.getInstance().beautyId));
        // Only sex == 1 selects the male icon and background; any other value, including 0, uses
        // the female ones.
        int genderRes = sex == 1 ? R.drawable.icon_boy_social : R.drawable.icon_girl_social;
        int genderBackgroundRes = sex == 1 ? R.drawable.bg_user_male : R.drawable.bg_user_female;
        // 设置头像
        ImageLoader.getInstance().loadImage(getContext(), avatarView, headPic, 0, R.drawable.tuhao_baview_tuhao_bgview);

        Drawable drawable = getResources().getDrawable(genderRes);
        Drawable backgroundDrawable = getResources().getDrawable(genderBackgroundRes);
        //这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        genderView.setCompoundDrawables(drawable, null, null, null);
        genderView.setBackgroundDrawable(backgroundDrawable);

        birthday.split("-");
        // The constellation view is always hidden.
        constellationView.setVisibility(View.GONE);

        followersCountView.setText("" + fansNum);
        followingCountView.setText("" + attentionNum);
        angelNumView.setText(String.valueOf(angelNum));

        // 设置收益
        incomeView.setText(mf_income);
        // Income text is set even when empty, and the exchange row is shown only for non-empty
        // income. This overrides the check-mode visibility that initListeners set.
        if (TextUtils.isEmpty(mf_income)) {
            changeGroup.setVisibility(View.GONE);
        } else {
            changeGroup.setVisibility(View.VISIBLE);
        }

        // 设置余额
        balanceView.setText(Long.toString(mf_coin));
        balanceKelaText.setText(mf_income);

        // 设置绑定手机入口
        if (recordMobile || UserInfoConfig.getInstance().isHideBindPhone) {
            bindPhoneGroup.setVisibility(View.GONE);
        } else {
            bindPhoneGroup.setVisibility(View.VISIBLE);
        }

        SpannableStringBuilder levelBuilder = new SpannableStringBuilder();

        int levelWidth = (int) AppUtils.getDimension(com.lormedex.calridex.R.dimen.icon_level_width);
        int levelHeight = (int) AppUtils.getDimension(com.lormedex.calridex.R.dimen.icon_level_height);

        // The level line is a space, the wealth level image, a space and the charm level image,
        // each sized by the icon_level dimensions.
        levelBuilder.append(" ")
                .append(Utils.getImageToSpannableString(levelView, Utils.getWealthLevelUrl(UserInfoConfig.getInstance().wealthLevel), levelWidth, levelHeight))
                .append(" ")
                .append(Utils.getImageToSpannableString(levelView, Utils.getCharmLevelUrl(UserInfoConfig.getInstance().charmLevel), levelWidth, levelHeight));
        levelView.setVisibility(View.VISIBLE);

        levelView.setText(levelBuilder);

        // In check mode this block is skipped, leaving the VIP logo hidden as initViews set it.
        if (!AppConfig.getInstance().isCheckMode()) {
            // Levels 1, 2 and 3 show the month, season or year logo with a subscribed label and
            // hide the coin tip. Level 4 shows the month logo but the generic description and the
            // coin tip. Any other value, e.g. 0, hides the logo.
            switch (UserInfoConfig.getInstance().vipLevel) {
                case 1:
                    coinTipIcon.setVisibility(View.INVISIBLE);
                    vipLogoView.setVisibility(View.VISIBLE);
                    vipDesView.setText("已开通月会员");
                    vipLogoView.setImageResource(com.lormedex.calridex.R.drawable.icon_vip_month);
                    break;
                case 2:
                    coinTipIcon.setVisibility(View.INVISIBLE);
                    vipLogoView.setVisibility(View.VISIBLE);
                    vipDesView.setText("已开通季会员");
                    vipLogoView.setImageResource(com.lormedex.calridex.R.drawable.icon_vip_season);
                    break;
                case 3:
                    coinTipIcon.setVisibility(View.INVISIBLE);
                    vipLogoView.setVisibility(View.VISIBLE);
                    vipDesView.setText("已开通年会员");
                    vipLogoView.setImageResource(com.lormedex.calridex.R.drawable.icon_vip_year);
                    break;
                case 4:
                    vipLogoView.setImageResource(com.lormedex.calridex.R.drawable.icon_vip_month);
                    coinTipIcon.setVisibility(View.VISIBLE);
                    vipLogoView.setVisibility(View.VISIBLE);
                    vipDesView.setText(R.string.me_user_vip_des);
                    break;
                default:
                    vipLogoView.setVisibility(View.GONE);
                    coinTipIcon.setVisibility(View.VISIBLE);
                    vipDesView.setText(R.string.me_user_vip_des);
            }
        }
    }

    public void copyBeautyId() {
        // Copies the beautyId as plain text to the clipboard and confirms with a toast.
        ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", UserInfoConfig.getInstance().beautyId);
        clipboard.setPrimaryClip(clip);
        AppUtils.showToast(getString(com.lormedex.calridex.R.string.me_copy_finish));
    }

    /**
     * 设置点击事件
     */
    @Override
    protected void initListeners() {
        // 设置下拉刷新
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh calls the presenter directly, so it ignores the 6 s throttle and
                // does not update lastRefreshTime.
                presenter.refreshUserInfo();
            }
        });

        // 编辑按钮
        mRootView.findViewById(R.id.rlEdit).setOnClickListener(this::onClickEdit);

        // 粉丝，关注
        mRootView.findViewById(R.id.ll_followers).setOnClickListener(this::onClickFollowers);
        mRootView.findViewById(R.id.ll_following).setOnClickListener(this::onClickFollowing);

        angelGroup.setOnClickListener(this::onClickAngel);

        // 绑定手机视图
        mRootView.findViewById(R.id.iv_bind_phone).setOnClickListener(this::onClickBindPhone);
        mRootView.findViewById(R.id.group_close_bind_phone).setOnClickListener(this::onClickCloseBindPhone);

        // 复制
        mRootView.findViewById(R.id.btn_copy).setOnClickListener(this::onClickCopy);

        // 钱包
        mRootView.findViewById(R.id.group_balance).setOnClickListener(this::onClickBalance);
        // 收益兑换
        incomeGroup.setOnClickListener(this::onClickIncome);

        mRootView.findViewById(R.id.rlInvite).setOnClickListener(this::onClickInvite);
        mRootView.findViewById(R.id.rlTask).setOnClickListener(this::onClickTask);
        // 通话记录
        mRootView.findViewById(R.id.rlCallRecord).setOnClickListener(this::onClickCallRecord);
        // 点击亲密榜
        mRootView.findViewById(R.id.rlSweetRank).setOnClickListener(this::onClickSweetRank);  // 亲密榜
        // 点击我的等级
        mRootView.findViewById(R.id.rlMyLevel).setOnClickListener(this::onClickMyLevel); //我的等级
        mRootView.findViewById(R.id.rlMyGift).setOnClickListener(this::onClickMyGift);  //礼物
        mRootView.findViewById(R.id.rlHelpAndFeedBack).setOnClickListener(this::onClickHelp);
        // 问题反馈
        mRootView.findViewById(R.id.rlFeedBack).setOnClickListener(this::onClickFeedback);

        // 设置
        mRootView.findViewById(R.id.rlSetting).setOnClickListener(this::onClickSettings);

        // 兑换
        mRootView.findViewById(R.id.rlChange).setOnClickListener(this::onClickChange);

        // vip 开通
        mRootView.findViewById(R.id.group_vip).setOnClickListener(this::onClickVip);

        //开启直播
        mRootView.findViewById(R.id.rlStartLive).setOnClickListener(this::onClickStartLive);

        // 举报记录
        reportHistoryGroup.setOnClickListener(this::onClickReportHistory);

        // The menu is built here and again on every updateUserInfo, so the listener and adapter
        // are replaced each time.
        buildUserMenu();

        // Visibility by check mode only; updateUserInfo later hides this row again when income is
        // empty.
        changeGroup.setVisibility(AppConfig.getInstance().isCheckMode() ? View.GONE : View.VISIBLE);

        // Balance observation starts once, alongside the other listeners.
        observeBalance();

        MessageCenter.getInstance().register(this);
        // Listens on "mfCommonNotice" for CommonNoticeResult messages. Only data.type 1 sets the
        // dress red-dot flag; the menu reads that flag when buildUserMenu next runs.
        MessageCenter.getInstance().subscribe(new MessageCallback<CommonNoticeResult>(CommonNoticeResult.class) {
            @Override
            public void onMessage(MessageInfo info, CommonNoticeResult t) {
                AppLog.e("", "------收到到小红点socket-------" + t.toString());
                if (t.data != null) {
                    if (t.data.type == 1) {
                        UserPrefs.getInstance().setDressRedPointVisible(true);
                    }
                }
            }
        }, "mfCommonNotice", this);


    }

    private void onClickCallRecord(View v) {
        openCallLog();
    }

    private void onClickTask(View v) {
        openTask();
    }

    private void onClickInvite(View v) {
        openInvite();
    }

    private void onClickSweetRank(View v) {
        openFamiliarRank();
    }

    private void onClickMyLevel(View v) {
        openSocialRank();
    }

    /**
     * 客服
     */
    public void openCustomerService() {
        // Both paths need a logged-in user. Outside check mode the web help page opens; in check
        // mode the Sobot chat opens.
        if (AppUtils.isFastDoubleClick()) {
            return;
        }
        if (LoginHelper.needLogin(getActivity())) return;

        if (!AppConfig.getInstance().isCheckMode()) {
            int messageCount = ZCSobotApi.getUnReadMessage(mActivity, UserInfoConfig.getInstance().beautyId);

            String url = WebConstants.HELP_AND_FEEDBACK;
            url = WebConstants.getFullWebMDomain(url);
            // Example: with 3 unread Sobot messages the URL becomes the help page plus
            // "?unreadMsgCount=3"; with 0 it has no query.
            if (messageCount > 0) {
                url = url + "?unreadMsgCount=" + messageCount;
            }
            UrlActivity.start(mActivity, url);
            return;
        }

        // The Sobot path needs the beautyId as partner id, so with an empty id nothing opens.
        if (TextUtils.isEmpty(UserInfoConfig.getInstance().beautyId)) {
            return;
        }
        MobclickAgent.onEvent(AppUtils.getContext(), "contactWithCustomerService");

        boolean largeCustomer = UserInfoConfig.getInstance().largeCustomer;
        Information information = new Information();
        information.setPartnerid(UserInfoConfig.getInstance().beautyId);
        String sex = UserInfoConfig.getInstance().sex == 1 ? "男" : "女";
        String appName = AppUtils.getString(com.umeng.R.string.app_name);
        // The nickname sent to support joins fixed text, the user's nickname, the sex label, the
        // app name and the package id with dashes.
        information.setUser_nick("交友-" + UserInfoConfig.getInstance().nickname + "-" + sex + "-" + appName + Constants.PACKAGE_ID);
        information.setUser_tels(UserInfoConfig.getInstance().mobile);
        information.setApp_key(ConfigConstants.INSTANCE.getSobotAppKey());
        // largeCustomer selects both the chat title text and the VIP flag sent to Sobot.
        SobotApi.setChatTitleDisplayMode(mActivity, SobotChatTitleDisplayMode.ShowFixedText, largeCustomer ? "大客户客服" : "官方客服", true);
        information.setIsVip(largeCustomer ? "1" : "0");

        information.setArtificialIntelligence(false);//是否有机器人
        information.setUseVoice(false);//是否有语音
        information.setService_mode(2);

        // Extra customer fields carry only the sex label.
        Map<String, String> customer_fields = new HashMap<>();
        customer_fields.put("user_sex", sex);

        information.setCustomer_fields(customer_fields);

        ZCSobotApi.openZCChat(mActivity, information);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RewardResultEvent event) {
        // 更新新的房币和收益
        RewardResultBean rewardResultBean = event.getResult();
        // Writes the values from the event straight into the views; the balance view gets mf_coin
        // and both income views get mf_income.
        balanceView.setText(rewardResultBean.mf_coin);
        incomeView.setText(rewardResultBean.mf_income);
        balanceKelaText.setText(rewardResultBean.mf_income);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PhoneBindActivity.PhoneBindEvent anyEvent) {
        // Hides the entry when binding completes anywhere, not only through this fragment's
        // onActivityResult path.
        hideBindPhoneEntry();
    }

    /**
     * 加载数据时显示下拉刷新
     */
    @Override
    public void showLoading() {
        if (swipeRefresh != null) {
            // Posting queues setRefreshing on the view's UI-thread queue; the null check covers
            // calls made before initViews has run.
            swipeRefresh.post(this::showRefreshing);
        }
    }

    /**
     * 数据加载完成时调用此方法隐藏刷新动画
     */
    @Override
    public void hideLoading() {
        if (swipeRefresh != null) {
            // Mirrors showLoading and also posts, so a show then a hide run in that order.
            swipeRefresh.post(this::hideRefreshing);
        }
    }

    private void showRefreshing() {
        swipeRefresh.setRefreshing(true);
    }

    private void hideRefreshing() {
        swipeRefresh.setRefreshing(false);
    }

    /**
     * 打开充值页面
     */
    public void openRecharge() {
        if (AppUtils.isFastDoubleClick()) {
            return;
        }

        MobclickAgent.onEvent(AppUtils.getContext(), "clickPaopao");
        String url = WebConstants.RECHARGE_WEB_URL_FOR_CHAT_NEW;
        // Uses REQUEST_WEB_CODE, so returning leads to a throttled refresh; the balance itself
        // also arrives through observeBalance.
        UrlActivity.openForResult(mActivity, url, false, REQUEST_WEB_CODE, true);

        OperationHelper.build().onEvent("CilckRechargeButtonOfMine");
    }

    public void openPhoneBind() {
        if (AppUtils.isFastDoubleClick()) {
            return;
        }
        if (LoginHelper.needLogin(getActivity())) return;
        // Started from the fragment, so result 1001 is delivered to this fragment's
        // onActivityResult.
        startActivityForResult(new Intent(getContext(), PhoneBindActivity.class), 1001);
    }

    public void openChargeSettings() {
        if (LoginHelper.needLogin(getActivity())) return;
        // Serves both the female charge entry and the male answer-settings entry.
        startActivity(new Intent(getContext(), ChargeSettingActivity.class));
    }

    public void openEditProfile() {
        if (AppUtils.isFastDoubleClick()) {
            return;
        }
        if (LoginHelper.needLogin(getActivity())) return;
        MobclickAgent.onEvent(AppUtils.getContext(), "editInpersonalPage");
        // REQUEST_EDIT_PROFILE_CODE makes onActivityResult re-render the profile without a network
        // refresh.
        EditUserInfoActivity.startForResult(mActivity, REQUEST_EDIT_PROFILE_CODE);
    }

    public void openFeedback() {
        if (AppUtils.isFastDoubleClick()) {
            return;

        }
        if (LoginHelper.needLogin(getActivity())) return;
        startActivity(new Intent(getContext(), FeedbackActivity.class));
    }

    public void openFollowers() {
        if (AppUtils.isFastDoubleClick()) {
            return;
        }
        if (LoginHelper.needLogin(getActivity())) return;
        MobclickAgent.onEvent(AppUtils.getContext(), "clickmyFollowlist");
        // Opens the current user's own list; the true flag and REQUEST_WEB_CODE are the same as
        // for following.
        FollowersActivity.startForResult(mActivity, UserInfoConfig.getInstance().id, true, REQUEST_WEB_CODE);
    }

    public void openFollowing() {
        if (AppUtils.isFastDoubleClick()) {
            return;
        }
        if (LoginHelper.needLogin(getActivity())) return;
        MobclickAgent.onEvent(AppUtils.getContext(), "clickmyLovelist");
        FollowingActivity.startForResult(mActivity, UserInfoConfig.getInstance().id, true, REQUEST_WEB_CODE);

    }

    public void openMyGift() {
        if (AppUtils.isFastDoubleClick()) {
            return;
        }
        if (LoginHelper.needLogin(getActivity())) return;
        Intent giftIntent = new Intent(mActivity, MyGiftActivity.class);
        mActivity.startActivity(giftIntent);
    }

    public void openIncome() {
        if (AppUtils.isFastDoubleClick()) {
            return;
        }
        if (LoginHelper.needLogin(getActivity())) return;
        MobclickAgent.onEvent(AppUtils.getContext(), "earnings");
        // The moderator flag is appended as text, e.g. the URL ends in "?isMod=true".
        String url = WebConstants.getFullWebMDomain(WebConstants.COMMON_ME_INCOME_URL_FOR_CHAT) + "?isMod="
                + UserInfoConfig.getInstance().isModerator;

        UrlActivity.startForResult(mActivity, url, false, REQUEST_WEB_CODE);

        // Announces the income tap on the default EventBus for any other subscribers.
        EventBus.getDefault().post(new IncomeClickEvent());

    }

    /**
     * 我的守护
     */
    public void openAngel() {
        // Login is checked before the 500 ms double-tap guard; the menu's MENU_ANGEL_TYPE case
        // skips both and starts the same activity.
        if (LoginHelper.needLogin(getActivity())) return;
        if (!AppUtils.isFastDoubleClick(500L)) {
            MyAngelActivity.Companion.start(getContext());
        }

    }

    @Override
    public void updateRemindStatus(boolean isModerate) {
        Log.d(logTag, "updatePRemindStatus: ----------更新小红点----------" + isModerate);
        // Only a true value is stored; false leaves any existing red-dot flag unchanged.
        if (isModerate) {
            UserPrefs.getInstance().setDressRedPointVisible(isModerate);
        }
    }

    public void openSettings() {
        if (AppUtils.isFastDoubleClick()) {
            return;
        }
        // Settings open without a login check, so visitors can reach them.
        MobclickAgent.onEvent(AppUtils.getContext(), "clickSettingButton");
        startActivity(new Intent(getContext(), SettingsActivity.class));
    }

    public void initStatusBar() {
        // Status and navigation bars get the same light background color, and the layout fits
        // system windows.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(com.lormedex.calridex.R.color.a_bg_color_f5f5f5)
                .autoStatusBarDarkModeEnable(true, 0.2f)
                .navigationBarColor(com.lormedex.calridex.R.color.a_bg_color_f5f5f5)
                .init();
    }

    @Override
    public boolean isActive() {
        // Lets the presenter know whether the fragment is still attached before touching views.
        return isAdded();
    }

    /**
     * 隐藏绑定入口
     */
    public void hideBindPhoneEntry() {
        // The flag is saved to the config so updateUserInfo keeps the entry hidden later.
        UserInfoConfig.getInstance().updateIsHideBindPhone(true);
        bindPhoneGroup.setVisibility(View.GONE);
    }

    /**
     * 余额变化时更新
     */
    private void updateBalance(Long balance) throws Exception {
        // String concatenation, so a null Long would show as "null".
        balanceView.setText(balance + "");
    }

    /**
     * 菜单点击
     */
    private void onMenuItemClick(int type, View view) {
        // One double-tap guard covers every menu type; login was already checked by the grid's
        // click listener.
        if (AppUtils.isFastDoubleClick()) {
            return;
        }

        switch (type) {
            case MENU_CALL_RECORD_TYPE:
                UrlActivity.start(getContext(), WebConstants.getFullWebMDomain(WebConstants.CALL_RECORD_URL));
                break;
            case MENU_ANGEL_TYPE:
                MyAngelActivity.Companion.start(getContext());
                break;
            case MENU_SOCIAL_RANK_TYPE:
                UrlActivity.start(getContext(),
                        WebConstants.getFullWebMDomain("/dist/makeFriends/socialRank.html?androidVerify=")
                                + AppConfig.getInstance().isCheckMode());
                break;
            case MENU_WHO_LIKE_ME_TYPE:
                openWhoLikeMe();
                break;
            case MENU_LEVEL_TYPE:
                MobclickAgent.onEvent(BaseApp.application, "level");
                UrlJumpHelper.jump(mActivity, WebConstants.getFullWebMDomain(WebConstants.GET_MY_ANCHOR_LEVEL_URL_FOR_CHAT));
                break;
            case MENU_PROP_TYPE://道具
                UrlJumpHelper.jump(mActivity, WebConstants.getFullWebMDomain("/dist/makeFriends/backpack/prop.html"));
                break;
            case MENU_GIFT_TYPE:
                openMyGift();
                break;
            case MENU_VEHICLE_TYPE:
                UrlJumpHelper.jump(mActivity, WebConstants.getFullWebMDomain("/dist/makeFriends/backpack/vehicle.html"));
                break;
            case MENU_CHARGE_TYPE:
                openChargeSettings();
                break;
            // Answer settings and charge settings both open ChargeSettingActivity.
            case ANSWER_SETTINGS_TYPE:
                openChargeSettings();
                break;
            case MENU_SERVICE_TYPE:
                openCustomerService();
                break;
            case MENU_SETTINGS_TYPE:
                openSettings();
                break;
            case MENU_FEEDBACK_TYPE:
                openFeedback();
                break;
            case MENU_FAMILIAR_RANK_TYPE:
                FamiliarRankActivity.Companion.start(getContext(), UserInfoConfig.getInstance().id);
                break;
            case MENU_FAMILY_SQUARE_TYPE:
                openFamilySquare();
                break;
            case MENU_BEAUTY_TYPE:
                requestCameraPermission();
                break;
            case MENU_DRESS_TYPE:
                openPersonalDress();
                break;
            case AUTO_PICKUP_TYPE:
                openAutoPickup();
                break;
            // Unknown types are ignored.
            default:
                break;
        }
    }

    /**
     * 自动接听
     */
    public void openAutoPickup() {
        AutoPickupActivity.Companion.start(getContext());
    }

    /**
     * 系统美颜设置入口点击事件
     */
    private void requestCameraPermission() {
        // While a call is active, a toast is shown and the camera is never requested.
        if (ChatCallManger.getInstance().isCalling()) {
            AppUtils.showToast(getString(com.lormedex.calridex.R.string.tips_not_allow_beauty_settings_on_Calling));
            return;
        }
        // Asks for CAMERA at runtime; the granted and denied paths end in the beauty settings or
        // in the explanation dialog.
        AndPermission.with(requireActivity()).runtime().permission(Manifest.permission.CAMERA)
                .onGranted(this::onCameraPermissionGranted)
                .onDenied(this::onCameraPermissionDenied)
                .start();
    }

    /**
     * sobot 未读消息及登录状态广播接收器，当前未做处理
     */
    public class MyCustomerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    private void showCameraPermissionDialog(Activity activity) {
        // A message-only dialog that the user can dismiss.
        new CommonDialog.Builder(activity).setMessage(com.lormedex.calridex.R.string.request_camera_permission_for_beauty_settings)
                .setCancelable(true)
                .create()
                .show();
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        // The fragment itself, not its view, is the lifecycle the presenter ties work to.
        return this;
    }

    @Override
    public void setPresenter(UserContract.UserPresenter presenter) {
        // The only place presenter is assigned; initViews depends on it being called during
        // presenter construction.
        this.presenter = presenter;
    }

    @Override
    public void showAlbumList(List<AlbumBean> list) {
    }

    private void playSvgaAnimation(SVGAImageView view, String svgaUrl) {
        SVGAParser svgaParser = new SVGAParser(mActivity);
        // Decodes the named asset, wraps it in an SVGADrawable and starts playback; on a parse
        // error the view is left as it was.
        svgaParser.decodeFromAssets(svgaUrl, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                SVGADrawable drawable = new SVGADrawable(videoItem);
                view.setImageDrawable(drawable);
                view.startAnimation();
            }

            @Override
            public void onError() {
            }
        });
    }
}
