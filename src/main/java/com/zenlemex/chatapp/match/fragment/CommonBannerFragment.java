/*
 * Builds a horizontal row of equally wide banner images. newInstance splits the banners into two
 * parallel string lists stored in the arguments, so they survive fragment re-creation.
 * onCreateView reads the lists back and makes one image per entry; index i of both lists belongs
 * to the same banner.
 */
package com.zenlemex.chatapp.match.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.gj.rong.bean.BannerConfig;
import com.zenlemex.chatapp.activity.UrlActivity;

import java.util.ArrayList;
import java.util.List;

/** A row of banner images; tapping one opens its jump URL. */
public class CommonBannerFragment extends Fragment {
    private static final String KEY_IMAGES = "images";
    private static final String KEY_URLS = "urls";

    public static CommonBannerFragment newInstance(List<BannerConfig.Banner> banners) {
        ArrayList<String> images = new ArrayList<>();
        ArrayList<String> urls = new ArrayList<>();
        for (BannerConfig.Banner banner : banners) {
            images.add(banner.imageUrl);
            urls.add(banner.jumpUrl);
        }
        Bundle args = new Bundle();
        args.putStringArrayList(KEY_IMAGES, images);
        args.putStringArrayList(KEY_URLS, urls);
        CommonBannerFragment fragment = new CommonBannerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout row = new LinearLayout(inflater.getContext());
        // requireArguments throws if the fragment was created without newInstance's arguments.
        List<String> images = requireArguments().getStringArrayList(KEY_IMAGES);
        List<String> urls = requireArguments().getStringArrayList(KEY_URLS);
        // 80 dp in pixels: at density 2.0 this is 160 px, and the int cast drops any fraction.
        int height = (int) (80 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < images.size(); i++) {
            ImageView image = new ImageView(inflater.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Glide is tied to this fragment's lifecycle, and the placeholder shows until the
            // image loads.
            Glide.with(this).load(images.get(i)).placeholder(com.chunlian.jiaoyou.R.drawable.placeholder).into(image);
            // Held in an effectively final local, so each listener keeps its own entry's URL.
            String url = urls.get(i);
            image.setOnClickListener(v -> UrlActivity.start(v.getContext(), url));
            // Width 0 with weight 1 gives every image an equal share of the row's width.
            row.addView(image, new LinearLayout.LayoutParams(0, height, 1));
        }
        return row;
    }
}
