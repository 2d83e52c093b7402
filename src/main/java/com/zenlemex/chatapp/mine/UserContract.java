/*
 * Pairs the Me tab's view with its presenter. The presenter loads data and tells the view to show
 * it, and isActive and getLifecycleOwner let it skip or cancel work once the view is gone.
 */
package com.zenlemex.chatapp.mine;

import androidx.lifecycle.LifecycleOwner;

import com.zenlemex.chatapp.friends.model.AlbumBean;

import java.util.List;

/** The Me tab's view and presenter. */
public interface UserContract {
    interface UserView {
        void updateUserInfo();

        void showLoading();

        void hideLoading();

        boolean isActive();

        void updateRemindStatus(boolean isModerate);

        LifecycleOwner getLifecycleOwner();

        void setPresenter(UserPresenter presenter);

        void showAlbumList(List<AlbumBean> list);
    }

    interface UserPresenter {
        void start();

        void refreshUserInfo();
    }
}
