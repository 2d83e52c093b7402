package com.lormedex.calridex.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.gj.rong.bean.BannerConfig;

import java.util.List;

/** The messages tab. bannerSlot puts a list of banners into a container of this page. */
public class MessageFragment extends Fragment {
    private final BannerSlot bannerSlot;

    public interface BannerSlot {
        void show(int containerId, FragmentManager manager, List<BannerConfig.Banner> banners);
    }

    public MessageFragment() {
        this(null, null);
    }

    public MessageFragment(Object parent, BannerSlot bannerSlot) {
        this.bannerSlot = bannerSlot;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(inflater.getContext());
        title.setText(com.chunlian.jiaoyou.R.string.main_message);
        root.addView(title);
        return root;
    }
}
