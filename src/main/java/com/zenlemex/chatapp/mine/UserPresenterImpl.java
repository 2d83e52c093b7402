/*
 * The constructor registers the presenter with the view, so creating it is enough to connect the
 * two. start shows the loading state first, while refreshUserInfo loads without it; both go
 * through load, which returns at once for a visitor. A load passes the coin balance to
 * BalanceHelper and refreshes the view, and the loading state is hidden when the load ends. View
 * calls are made only while the view is active.
 */
package com.zenlemex.chatapp.mine;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.prefs.UserPrefs;
import com.gj.basemodule.rx.EmptyObserver;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zenlemex.chatpay.common.ui.BalanceHelper;
import com.zenlemex.login.http.LoginRepository;

/**
 * Loads my profile from the server into UserInfoConfig and has the view show it; the load ends
 * with the view's destroy. Visitors have no profile to load.
 */
public class UserPresenterImpl implements UserContract.UserPresenter {
    private final UserContract.UserView view;

    public UserPresenterImpl(UserContract.UserView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        view.showLoading();
        load();
    }

    @Override
    public void refreshUserInfo() {
        load();
    }

    private void load() {
        // A visitor still gets hideLoading, so the loading state shown by start is cleared.
        if (!UserPrefs.getInstance().logged) {
            view.hideLoading();
            return;
        }
        LoginRepository.getInstance().getMyInfo()
                .doOnNext(this::onMyInfo)
                .doFinally(() -> {
                    if (view.isActive()) {
                        view.hideLoading();
                    }
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new EmptyObserver<>());
    }

    private void onMyInfo(UserInfoConfig info) {
        BalanceHelper.setBalance(info.mf_coin);
        if (view.isActive()) {
            view.updateUserInfo();
        }
    }
}
