package com.zenlemex.chatapp.chat;

import android.app.Activity;
import android.text.TextUtils;

import com.gj.basemodule.common.OnSerialDialogDismissEvent;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.network.ApiPaths;
import com.gj.basemodule.network.RequestTag;
import com.gj.basemodule.rx.BaseObserver;
import com.gj.basemodule.ui.dialog.NoticeDialog;
import com.gj.rong.model.AutoGreetContentBean;
import com.zenlemex.chatapp.activity.ChatMainActivity;
import com.zenlemex.chatapp.activity.UrlActivity;
import com.zenlemex.chatapp.event.AutoSayHiEvent;
import com.zenlemex.chatapp.event.HeartRecommendEvent;
import com.zenlemex.chatapp.event.MakeMoneyEvent;
import com.zenlemex.chatapp.friends.GreetManager;
import com.zenlemex.chatapp.match.model.MatchUser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.ref.WeakReference;
import java.util.List;

import app.framework.http.request.BaseRequest;
import im.repository.IMRepository;
import io.reactivex.Observable;
import lib.base.core.network.ApiServiceProvider;
import lib.base.core.network.response.ListResponseParser;
import lib.base.core.rx.ResponseDataExtractor;

/**
 * Holds the activity that hosts the pickup (accost) requests' dialogs: the main screen's queued
 * heart recommendation (HeartRecommendEvent), auto say-hi popup (AutoSayHiEvent) and make-money page
 * (MakeMoneyEvent). The recommendation and the say-hi popup post OnSerialDialogDismissEvent when they
 * close or have nothing to show; the make-money page returns to the host's onActivityResult, which
 * moves the queue on.
 */
public class PickupHttpHelper {
    private static final PickupHttpHelper INSTANCE = new PickupHttpHelper();

    public static PickupHttpHelper getInstance() {
        return INSTANCE;
    }

    private WeakReference<Activity> host = new WeakReference<>(null);

    public void bind(Activity activity) {
        host = new WeakReference<>(activity);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHeartRecommend(HeartRecommendEvent event) {
        Observable.fromCallable(() -> {
            BaseRequest vo = new BaseRequest();
            vo.url = ApiPaths.toServerUrl(ApiPaths.HEART_RECOMMEND);
            return vo;
        })
                .flatMap(ApiServiceProvider.getInstance()::get)
                .compose(new ListResponseParser<>(MatchUser.class))
                .map(r -> r.data)
                .compose(new ResponseDataExtractor<>())
                .doOnEach(new RequestTag<>(ApiPaths.HEART_RECOMMEND))
                .subscribe(new PopupObserver<List<MatchUser>>() {
                    @Override
                    public void onNext(List<MatchUser> users) {
                        showHeartDialog(users);
                    }
                });
    }

    /** The user's auto greeting (its text), to be closed; none, or no answer, moves the queue on. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutoSayHi(AutoSayHiEvent event) {
        IMRepository.getInstance().getAutoGreetContent().subscribe(new PopupObserver<AutoGreetContentBean>() {
            @Override
            public void onNext(AutoGreetContentBean greeting) {
                String text = greeting.getTxtMsg() == null ? null : greeting.getTxtMsg().getContent();
                Activity activity = hostFor(TextUtils.isEmpty(text));
                if (activity != null) {
                    showQueued(new NoticeDialog.ConfirmDialogBuilder(activity)
                            .setTitle(com.chunlian.jiaoyou.R.string.auto_say_hi_title)
                            .setMessage(text)
                            .setOneButton(true));
                }
            }
        });
    }

    /** A queued popup's request: when it fails, the queue moves on. */
    private abstract static class PopupObserver<T> extends BaseObserver<T> {
        PopupObserver() {
            super(false);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            EventBus.getDefault().post(new OnSerialDialogDismissEvent());
        }
    }

    /** The host to show a popup on; null, with the queue moved on, when there is nothing to show or no host. */
    private Activity hostFor(boolean nothing) {
        Activity activity = host.get();
        if (nothing || activity == null || activity.isFinishing()) {
            EventBus.getDefault().post(new OnSerialDialogDismissEvent());
            return null;
        }
        return activity;
    }

    /** Shows a queued popup; its closing moves the queue on. */
    private static void showQueued(NoticeDialog.ConfirmDialogBuilder popup) {
        NoticeDialog dialog = popup.build();
        dialog.setOnDismissListener(d -> EventBus.getDefault().post(new OnSerialDialogDismissEvent()));
        dialog.show();
    }

    /** The recommended users by name; confirming says hi to all of them. */
    private void showHeartDialog(List<MatchUser> users) {
        Activity activity = hostFor(users.isEmpty());
        if (activity == null) {
            return;
        }
        StringBuilder names = new StringBuilder();
        String[] uids = new String[users.size()];
        for (int i = 0; i < users.size(); i++) {
            names.append(i == 0 ? "" : "\n").append(users.get(i).getNickname());
            uids[i] = users.get(i).getUid();
        }
        showQueued(new NoticeDialog.ConfirmDialogBuilder(activity)
                .setTitle(com.chunlian.jiaoyou.R.string.heart_recommend_title)
                .setMessage(names)
                .setConfirmText(activity.getString(com.chunlian.jiaoyou.R.string.heart_recommend_greet))
                .setOnConfirmListener(v -> GreetManager.greet(uids, activity.hashCode())));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMakeMoney(MakeMoneyEvent event) {
        Activity activity = hostFor(false);
        if (activity == null) {
            return;
        }
        UrlActivity.startForResult(activity, WebConstants.getFullWebMDomain(WebConstants.GET_MAKE_FRIEND_URL), false,
                ChatMainActivity.REQUEST_CODE_MAKE_MONEY);
    }
}
