/*
 * The messages tab. It subscribes to IntimacyListViewModel's items, flattens them into a list of
 * RongModel rows and chat-square headers, and redraws a MultiTypeAdapter. Each new list also
 * triggers fetchUsers, which fills the users cache that ConversationBinder reads for names and
 * avatars. Banners are requested only when a BannerSlot was given. All subscriptions share one
 * CompositeDisposable, which is cleared with the view.
 */
package com.lormedex.calridex.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chunlian.jiaoyou.R;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.rong.activity.ChatSearchActivity;
import com.gj.rong.activity.RongConversationActivity;
import com.gj.rong.bean.BannerConfig;
import com.gj.rong.bean.RongModel;
import com.gj.rong.intimacy.IntimacyListViewModel;
import com.gj.rong.model.ChatSquareModel;
import com.gj.rong.room.model.RoomSquare;
import com.gj.rong.widget.item.ChatSquareItemBinder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import im.repository.IMRepository;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import kotlin.Unit;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The messages tab: the intimacy conversation list (squares, pinned, the rest, as the view model's
 * ConversationItemManager orders them) with unread counts and row actions, the search entry and the
 * banners, which bannerSlot puts into a container of this page.
 */
public class MessageFragment extends Fragment {
    /** The banner slot of the messages page. */
    static final int BANNER_TYPE = 2;

    /**
     * When null, no banner request is made.
     */
    private final BannerSlot bannerSlot;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Partner info keyed by uid. Entries are only ever added, so each partner is fetched at most
     * once while this fragment lives.
     */
    private final Map<String, IMUserInfo> users = new HashMap<>();
    private final MultiTypeAdapter adapter = new MultiTypeAdapter();
    private IntimacyListViewModel viewModel;

    public interface BannerSlot {
        void show(int containerId, FragmentManager manager, List<BannerConfig.Banner> banners);
    }

    /**
     * The no-argument form the framework uses to recreate the fragment. It has no banner slot, so
     * no banners are shown.
     */
    public MessageFragment() {
        this(null, null);
    }

    public MessageFragment(Object parent, BannerSlot bannerSlot) {
        this.bannerSlot = bannerSlot;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // The view model is scoped to this fragment, so the list state survives configuration
        // changes.
        viewModel = new ViewModelProvider(this).get(IntimacyListViewModel.class);
        // Binders are chosen by item class. The list built below only ever holds RongModel and
        // ChatSquareModel, and each of them has one.
        adapter.register(RongModel.class, new ConversationBinder());
        adapter.register(ChatSquareModel.class, new ChatSquareItemBinder(square -> Unit.INSTANCE));
        RecyclerView list = view.findViewById(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(adapter);
        view.findViewById(R.id.message_search).setOnClickListener(v -> ChatSearchActivity.start(v.getContext()));

        SmartRefreshLayout refresh = view.findViewById(R.id.refreshLayout);
        // The spinner is finished at once rather than when the reload completes.
        refresh.setOnRefreshListener(layout -> {
            viewModel.refresh(true, false);
            layout.finishRefresh();
        });
        // Load-more runs only while the view model reports more items. The footer is finished
        // either way, so it never stays spinning.
        refresh.setOnLoadMoreListener(layout -> {
            if (viewModel.hasMore()) {
                viewModel.loadMore();
            }
            layout.finishLoadMore();
        });

        // Each emission rebuilds the whole list. A ChatSquare is unwrapped to its ChatSquareModel,
        // and any other kind of item, such as the family squares, is left out.
        disposables.add(viewModel.getItems().observeOn(AndroidSchedulers.mainThread()).subscribe(data -> {
            List<Object> items = new ArrayList<>();
            for (Object item : data.getConversations()) {
                // The chat square header shows through its binder once it has a room.
                if (item instanceof RoomSquare.ChatSquare) {
                    if (((RoomSquare.ChatSquare) item).getSquare() != null) items.add(((RoomSquare.ChatSquare) item).getSquare());
                } else if (item instanceof RongModel) {
                    items.add(item);
                }
            }
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            // Names are requested only after the rows are on screen. Until they arrive, rows show
            // the target id.
            fetchUsers(items);
        }));
        // The subscription is in place before loading starts.
        viewModel.loadConversations();

        if (bannerSlot != null) {
            disposables.add(IMRepository.getInstance().getBanners(BANNER_TYPE).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(config -> {
                        // Checks isAdded because the response can arrive after the fragment is
                        // detached. An empty or missing list leaves the banner container
                        // untouched.
                        if (config.banners != null && !config.banners.isEmpty() && isAdded()) {
                            bannerSlot.show(R.id.message_banners, getChildFragmentManager(), config.banners);
                        }
                    }, e -> { }));
        }
    }

    /** Names and avatars of the partners not known yet. */
    private void fetchUsers(List<Object> items) {
        // Unknown target ids are joined with commas; for example, targets a and b give "a,b".
        StringBuilder ids = new StringBuilder();
        for (Object item : items) {
            if (item instanceof RongModel && !users.containsKey(((RongModel) item).getTargetId())) {
                ids.append(ids.length() == 0 ? "" : ",").append(((RongModel) item).getTargetId());
            }
        }
        // No request is made when every partner is already cached.
        if (ids.length() == 0) return;
        disposables.add(IMRepository.getInstance().getIMUserInfos(ids.toString()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(infos -> {
                    // Results are stored by their own uid, and then every row is redrawn so the
                    // names appear.
                    for (IMUserInfo info : infos) users.put(info.uid, info);
                    adapter.notifyDataSetChanged();
                }, e -> { }));
    }

    @Override
    public void onDestroyView() {
        // clear() rather than dispose() keeps the container usable when the view is created again.
        // It also stops pending results from touching the destroyed view.
        disposables.clear();
        super.onDestroyView();
    }

    private void showActions(RongModel model) {
        // The position in this array decides the action: 0 toggles pinning, 1 marks the
        // conversation read, 2 deletes it. The handler below relies on that order.
        String[] actions = {getString(model.isTop() ? R.string.conversation_unpin : R.string.conversation_pin),
                getString(R.string.conversation_mark_read), getString(R.string.conversation_delete)};
        new AlertDialog.Builder(requireContext()).setItems(actions, (dialog, which) -> {
            if (which == 0) {
                // Pins an unpinned conversation and unpins a pinned one.
                viewModel.setConversationTop(model, !model.isTop());
            } else if (which == 1) {
                viewModel.markConversationRead(model);
            } else {
                viewModel.deleteConversation(model);
            }
        }).show();
    }

    /** One conversation: the partner, the last message and the unread count; a tap opens the chat. */
    private class ConversationBinder extends ItemViewBinder<RongModel, RecyclerView.ViewHolder> {
        @NonNull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_conversation, parent, false)) {
            };
        }

        @Override
        protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull RongModel model) {
            View row = holder.itemView;
            IMUserInfo user = users.get(model.getTargetId());
            // Falls back to the raw target id until fetchUsers has the nickname.
            String name = user == null ? model.getTargetId() : user.nickname;
            ((TextView) row.findViewById(R.id.tvNickname)).setText(name);
            ((TextView) row.findViewById(R.id.tvLastMsg)).setText(RongConversationActivity.describe(row.getContext(), model.getContent()));
            // Without an IM conversation, the count is 0 and the badge is hidden.
            int unread = model.getTimConversation() == null ? 0 : model.getTimConversation().getUnreadCount();
            TextView badge = row.findViewById(R.id.tvUnread);
            badge.setText(String.valueOf(unread));
            badge.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            // The chat opens with the name and avatar known when the row was bound, so the avatar
            // is null if the user info has not arrived yet.
            row.setOnClickListener(v -> RongConversationActivity.start(v.getContext(), model.getTargetId(), name,
                    user == null ? null : user.headPic, false));
            row.setOnLongClickListener(v -> {
                showActions(model);
                return true;
            });
        }
    }
}
