/*
 * The moments tab's fragment: a RecyclerView whose flat item list mixes DynamicBean moments and
 * DynamicCommentBean comments, each kind drawn by its own nested binder. refresh fetches the
 * moments from IMRepository, then fetches replies only for moments that have any. Each moment is
 * laid out followed by its replies, and the whole list is set at once. Requests sit in a
 * CompositeDisposable cleared in onDestroyView. The publish entry opens PublishDynamicActivity.
 */
package com.zenlemex.chatapp.dynamic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chunlian.jiaoyou.R;
import com.lormedex.calridex.imagebrowser.ImageBrowserActivity;
import com.zenlemex.chatapp.dynamic.activity.PublishDynamicActivity;
import com.zenlemex.chatapp.dynamic.model.DynamicBean;
import com.zenlemex.chatapp.dynamic.model.DynamicCommentBean;
import com.zenlemex.chatapp.dynamic.model.DynamicImageBean;
import com.zenlemex.chatapp.dynamic.ui.DynamicNineGridLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import im.repository.IMRepository;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The moments tab: the moments (ApiPaths.MOMENT_LIST), each followed by its comments, a picture tap opening the
 * image browser; its publish entry.
 */
public class HomeDynamicFragment extends Fragment {
    private final MultiTypeAdapter adapter = new MultiTypeAdapter();
    private final CompositeDisposable requests = new CompositeDisposable();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_dynamic, container, false);
        adapter.register(DynamicBean.class, new MomentBinder());
        adapter.register(DynamicCommentBean.class, new CommentBinder());
        RecyclerView list = view.findViewById(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(adapter);
        view.findViewById(R.id.tvPublish).setOnClickListener(v -> startActivity(new Intent(getContext(), PublishDynamicActivity.class)));
        // Every view creation starts a fresh load.
        refresh();
        return view;
    }

    /** Loads the moments again, each with the comments it has. */
    public void refresh() {
        IMRepository repository = IMRepository.getInstance();
        // The moment list is flattened to single moments. concatMap then handles them in order,
        // one at a time, and a moment with replyCount 0 gets an empty list without a request.
        requests.add(repository.getMoments()
                .concatMapIterable(moments -> moments)
                .concatMap(moment -> (moment.getReplyCount() > 0 ? repository.getMomentReplies(moment.getDynamicId())
                        : Observable.just(Collections.<DynamicCommentBean>emptyList())).map(replies -> {
                    // Each moment becomes a run of rows: the moment first, then its replies.
                    List<Object> rows = new ArrayList<>();
                    rows.add(moment);
                    rows.addAll(replies);
                    return rows;
                }))
                .reduce(new ArrayList<Object>(), (all, rows) -> {
                    // reduce appends every run into the one list seeded for this call and emits
                    // only after all moments are handled. Moment A with two replies and B with
                    // none become [A, a1, a2, B]. An empty moment list yields an empty result. A
                    // failed request goes to the empty error handler, so the shown list stays as
                    // it was.
                    all.addAll(rows);
                    return all;
                })
                .subscribe(rows -> {
                    adapter.setItems(rows);
                    adapter.notifyDataSetChanged();
                }, e -> {
                }));
    }

    @Override
    public void onDestroyView() {
        // Disposes the requests under way so they no longer reach the adapter once the view is
        // gone.
        requests.clear();
        super.onDestroyView();
    }

    /**
     * Binds a moment row: nickname, content and its nine-grid of images.
     */
    static class MomentBinder extends ItemViewBinder<DynamicBean, RecyclerView.ViewHolder> {
        @NonNull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_dynamic, parent, false)) {
            };
        }

        @Override
        protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull DynamicBean moment) {
            ((TextView) holder.itemView.findViewById(R.id.tvNickName)).setText(moment.getNickName());
            ((TextView) holder.itemView.findViewById(R.id.tvContent)).setText(moment.getContent());
            DynamicNineGridLayout images = holder.itemView.findViewById(R.id.ngImages);
            // A null or empty image list hides the grid.
            boolean hasImages = moment.getImages() != null && !moment.getImages().isEmpty();
            images.setVisibility(hasImages ? View.VISIBLE : View.GONE);
            images.setImagesData(moment.getImages());
            // The URL list is built at tap time from the moment's images, and the browser opens at
            // the tapped index.
            images.setOnItemClickListener((parent, view, index, id) -> {
                ArrayList<String> urls = new ArrayList<>();
                for (DynamicImageBean image : moment.getImages()) urls.add(image.getUrl());
                view.getContext().startActivity(new Intent(view.getContext(), ImageBrowserActivity.class)
                        .putExtra("init_show_position", index).putExtra("image_url", urls));
            });
        }
    }

    static class CommentBinder extends ItemViewBinder<DynamicCommentBean, RecyclerView.ViewHolder> {
        @NonNull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_dynamic_comment, parent, false)) {
            };
        }

        /**
         * The item layout's root must be a TextView because itemView is cast directly. The row
         * shows the nickname and content through the dynamic_comment format.
         */
        @Override
        protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull DynamicCommentBean comment) {
            ((TextView) holder.itemView).setText(holder.itemView.getContext().getString(R.string.dynamic_comment,
                    comment.getNickname(), comment.getContent()));
        }
    }
}
