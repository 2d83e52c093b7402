/*
 * Shows the lobby through a PagedList whose loader reads the saved one-key-find choices for the
 * signed-in user on every page request, so a changed filter applies to the next page fetched. The
 * fragment stays registered on EventBus from onCreate to onDestroy, so search and filter events
 * can arrive even while no view exists, and both call users.load(true). The paged list is bound to
 * the refresh layout when the view is built and cleared when the view is torn down.
 */
package com.zenlemex.chatapp.friends.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chunlian.jiaoyou.R;
import com.gj.basemodule.model.UserInfoConfig;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenlemex.chatapp.common.PagedList;
import com.zenlemex.chatapp.dialog.OneKeyFindFilterDialog;
import com.zenlemex.chatapp.event.OneKeyFindFilterEvent;
import com.zenlemex.chatapp.event.OneKeyFindSearchEvent;
import com.zenlemex.chatapp.friends.FriendsRepository;
import com.zenlemex.chatapp.match.model.MatchUser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import me.drakeet.multitype.ItemViewBinder;
import tv.zenlemex.core.util.SpUtils;

/**
 * The friends tab: the lobby (ApiPaths.BUSINESS_LIST) with pull-to-refresh and load-more paging, narrowed by the
 * choices the one-key find keeps, and reloaded when it searches; a row opens that user.
 */
public class MaleFriendsFragment extends Fragment {
    /**
     * The lobby's pages; the position the one-key find keeps indexes 不限, 男生, 女生, so it is the sex asked for (0 any).
     */
    private final PagedList<MatchUser> users = new PagedList<>(page -> {
        // The uid is read on each page load, so the keys follow whoever is signed in now; each key
        // is the dialog's key with the uid appended.
        String uid = UserInfoConfig.getInstance().id;
        // When nothing is saved, the request uses sex 0 (any) and ages 18 to 80.
        return FriendsRepository.getInstance().getBusinessList(page, SpUtils.INSTANCE.getInt(OneKeyFindFilterDialog.POSITION_KEY + uid, 0),
                SpUtils.INSTANCE.getInt(OneKeyFindFilterDialog.AGE_MIN_KEY + uid, 18), SpUtils.INSTANCE.getInt(OneKeyFindFilterDialog.AGE_MAX_KEY + uid, 80));
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration spans the whole fragment, not just its view, and is paired with the
        // unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) inflater.inflate(R.layout.fragment_male_friends, container, false);
        users.getAdapter().register(MatchUser.class, new UserBinder());
        RecyclerView list = refreshLayout.findViewById(R.id.rvFriends);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(users.getAdapter());
        // This connects the paged list to the refresh layout that was just inflated; users.clear()
        // in onDestroyView is its counterpart.
        users.bind(refreshLayout);
        return refreshLayout;
    }

    /**
     * MAIN delivery runs both handlers on the main thread, where the adapter may be touched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearch(OneKeyFindSearchEvent event) {
        users.load(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFilter(OneKeyFindFilterEvent event) {
        users.load(true);
    }

    @Override
    public void onDestroyView() {
        users.clear();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Without this, EventBus would keep a reference to the destroyed fragment and go on
        // delivering events to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    static class UserBinder extends ItemViewBinder<MatchUser, RecyclerView.ViewHolder> {
        @NonNull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_lobby_user, parent, false)) {
            };
        }

        @Override
        protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull MatchUser user) {
            ((TextView) holder.itemView.findViewById(R.id.tvNickName)).setText(user.getNickname());
            TextView age = holder.itemView.findViewById(R.id.tvGender);
            // The age is shown in the view with the tvGender id, and its background shows the sex.
            age.setText(String.valueOf(user.getAge()));
            // Sex 1 gets the male background; every other value, 0 included, gets the female one.
            age.setBackgroundResource(user.getSex() == 1 ? R.drawable.bg_user_male : R.drawable.bg_user_female);
            // The listener is set on every bind, so a recycled row opens the user it currently
            // shows, passed as USER_ID on the ARouter route.
            holder.itemView.setOnClickListener(v -> ARouter.getInstance().build("/chat/OtherInfoActivity")
                    .withString("USER_ID", user.getUid()).navigation());
        }
    }
}
