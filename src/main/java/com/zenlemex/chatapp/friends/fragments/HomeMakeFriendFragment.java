/*
 * Fetches the dating list once per view creation and shows it in a MultiTypeAdapter whose rows tag
 * their video view with the video URL. After the data arrives, and each time scrolling stops, the
 * fragment collects the video views of every laid-out row in order, pairs each view with its
 * tagged URL and hands the list to the player. The adapter, the request container and the player
 * live as long as the fragment, while the list view and its request are torn down with each view.
 */
package com.zenlemex.chatapp.friends.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chunlian.jiaoyou.R;
import com.zenlemex.chatapp.friends.FriendsRepository;
import com.zenlemex.chatapp.friends.VideoPlayerManager;
import com.zenlemex.chatapp.friends.model.DatingUser;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The dating tab: the users whose video dating is open (ApiPaths.DATING_LIST), each row with their dating video.
 * VideoPlayerManager, following this page's lifecycle, plays the videos of the rows on screen one after another,
 * muted, from the top, whenever the list settles.
 */
public class HomeMakeFriendFragment extends Fragment {
    private final MultiTypeAdapter adapter = new MultiTypeAdapter();
    private final CompositeDisposable requests = new CompositeDisposable();
    private final VideoPlayerManager videoPlayer = new VideoPlayerManager();
    private RecyclerView list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The player is added in onCreate rather than onCreateView, so it observes the fragment's
        // lifecycle once per instance, even when the view is re-created.
        getLifecycle().addObserver(videoPlayer);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = (RecyclerView) inflater.inflate(R.layout.fragment_home_make_friend, container, false);
        adapter.register(DatingUser.class, new DatingBinder());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Playback is refreshed only when scrolling comes to rest, not on every scroll
                // frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    playRowsOnScreen();
                }
            }
        });
        // The empty error handler keeps RxJava from routing a failed load to its global error
        // handler; a failed load leaves the list empty.
        requests.add(FriendsRepository.getInstance().getDatingList().subscribe(users -> {
            adapter.setItems(users);
            adapter.notifyDataSetChanged();
            // The post waits until the new rows are laid out; called directly, getChildCount could
            // still see no children right after notifyDataSetChanged.
            list.post(this::playRowsOnScreen);
        }, e -> {
        }));
        return list;
    }

    /** Hands the videos of the rows laid out, top first, to the player. */
    private void playRowsOnScreen() {
        List<VideoPlayerManager.VideoBean> videos = new ArrayList<>();
        // Children are the rows currently laid out, top to bottom for this vertical layout,
        // including rows that are only partly visible.
        for (int i = 0; i < list.getChildCount(); i++) {
            VideoPlayerManager.VideoBean video = new VideoPlayerManager.VideoBean();
            video.setVideoView(list.getChildAt(i).findViewById(R.id.videoView));
            // The URL comes from the tag set in onBindViewHolder, so a user with no videoUrl gives
            // a null URL here.
            video.setVideoUrl((String) video.getVideoView().getTag());
            videos.add(video);
        }
        videoPlayer.updateVideoList(videos);
    }

    @Override
    public void onDestroyView() {
        // clear disposes the pending list request so its callback cannot touch a dead view, and it
        // leaves the container usable for the next onCreateView.
        requests.clear();
        super.onDestroyView();
    }

    /** A row: the user's name over their dating video, whose URL its video view carries as its tag. */
    static class DatingBinder extends ItemViewBinder<DatingUser, RecyclerView.ViewHolder> {
        @NonNull
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            // An empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_video_dating, parent, false)) {
            };
        }

        @Override
        protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull DatingUser user) {
            ((TextView) holder.itemView.findViewById(R.id.tvNickName)).setText(user.nickname);
            ImageView cover = holder.itemView.findViewById(R.id.ivVideoCover);
            Glide.with(cover).load(user.cover).into(cover);
            // The tag is reset on every bind, so a recycled row always carries the URL of the user
            // it shows now.
            holder.itemView.findViewById(R.id.videoView).setTag(user.videoUrl);
        }
    }
}
