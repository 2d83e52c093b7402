/*
 * Supplies the pages of a looping ViewPager banner built from a list of album items, where each
 * page shows either a picture or a video container depending on the item's media type. With more
 * than one item, pager positions run far past the list size and are folded back to a list index
 * with a modulo. A click on any page reports the album item and its list index to the album
 * listener. Video pages are also handed to the item listener as soon as they are built, so that
 * listener must be set before the pager creates pages.
 */
package com.zenlemex.chatapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.chunlian.jiaoyou.R;
import com.gj.basemodule.image.ImageLoaderUtil;
import com.zenlemex.chatapp.friends.model.AlbumBean;

import java.util.ArrayList;
import java.util.List;

public class OtherUserHeaderBannerAdapter extends PagerAdapter {

    /**
     * Repeat factor for the loop; three albums give a count of 300.
     */
    private static final int MULTIPLIER = 100;

    private final List<AlbumBean> albums;
    private final Context context;
    private AlbumClickListener albumClickListener;

    public void setAlbumClickListener(AlbumClickListener albumClickListener) {
        this.albumClickListener = albumClickListener;
    }

    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public OtherUserHeaderBannerAdapter(Context context, List<AlbumBean> headData) {
        this.context = context;
        // A null list is replaced with an empty one, so the count is 0.
        this.albums = headData == null ? new ArrayList<>() : headData;
    }

    /**
     * Clicks are dropped while no album listener is set.
     */
    private void notifyAlbumClick(AlbumBean albumBean, int realPosition, View view) {
        if (albumClickListener != null) {
            albumClickListener.onAlbumClick(albumBean, realPosition);
        }
    }

    // With more than one item the pages are repeated so the banner can be scrolled in a loop.
    @Override
    public int getCount() {
        return albums.size() > 1 ? albums.size() * MULTIPLIER : albums.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page key returned by instantiateItem is the inflated view itself.
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Folds the pager position back to a list index, e.g. position 7 with 3 albums maps to
        // album 1.
        final int realPosition = position % albums.size();
        final AlbumBean albumBean = albums.get(realPosition);
        final View itemView = LayoutInflater.from(context).inflate(R.layout.item_banner_video_date_detail, container, false);
        ViewGroup vVideoPlayRoot = itemView.findViewById(R.id.vVideoPlayRoot);
        ImageView vPicture = itemView.findViewById(R.id.vPicture);
        // Only media type 2 is bound as video; every other value is shown as an image.
        if (albumBean.getMediaType() == 2) {
            bindVideo(vVideoPlayRoot, vPicture, albumBean, realPosition);
        } else {
            bindImage(vVideoPlayRoot, vPicture, albumBean);
        }
        itemView.setOnClickListener(v -> notifyAlbumClick(albumBean, realPosition, v));
        container.addView(itemView);
        return itemView;
    }

    private void bindImage(ViewGroup vVideoPlayRoot, ImageView vPicture, AlbumBean albumBean ) {
        vVideoPlayRoot.setVisibility(View.GONE);
        vPicture.setVisibility(View.VISIBLE);
        String url = albumBean.getUrl();
        if(!TextUtils.isEmpty(url)){
            if (!url.contains("://")) {
                url = "file://" + url;
            }
            ImageLoaderUtil.getInstance().loadImage(context,vPicture,url,R.drawable.tuhao_baview_tuhao_bgview,R.drawable.tuhao_baview_tuhao_bgview);
        }
    }

    private void bindVideo(ViewGroup vVideoPlayRoot, ImageView vPicture, AlbumBean albumBean, int realPosition) {
        vPicture.setVisibility(View.GONE);
        View videoView  = View.inflate(context, R.layout.layout_video_play_view, null);
        // The tag carries the list index, e.g. "video_container_1", so the container can be found
        // by album position.
        videoView.setTag("video_container_" + realPosition);
        vVideoPlayRoot.addView(videoView);
        ImageView ivCover = videoView.findViewById(R.id.ivVideoCover);
        if (!TextUtils.isEmpty(albumBean.url)) {
            ImageLoaderUtil.getInstance().loadImage(context, ivCover, albumBean.url, com.lormedex.calridex.R.drawable.icon_loading, com.lormedex.calridex.R.drawable.icon_loading);
        }
        if (itemClickListener != null) {
            // Runs each time the page is instantiated, so a re-created page notifies the listener
            // again with a new view.
            itemClickListener.onItemClick(realPosition,videoView);
        }
    }

    public interface ItemClickListener {
        void onItemClick(int position, View containerView);
    }

    public interface AlbumClickListener {
        void onAlbumClick(AlbumBean albumBean, int realPosition);
    }
}
