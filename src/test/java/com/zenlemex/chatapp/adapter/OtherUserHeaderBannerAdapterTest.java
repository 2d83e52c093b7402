package com.zenlemex.chatapp.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.chunlian.jiaoyou.R;
import com.zenlemex.chatapp.friends.model.AlbumBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OtherUserHeaderBannerAdapterTest {

    private static AlbumBean album(String url, int mediaType) {
        AlbumBean bean = new AlbumBean();
        bean.url = url;
        bean.mediaType = mediaType;
        return bean;
    }

    @Test
    public void bannerLoopsOverImageAndVideoPages() {
        Context context = RuntimeEnvironment.getApplication();
        List<AlbumBean> albums = Arrays.asList(album("/sdcard/a.jpg", 1), album("http://127.0.0.1/v.mp4", 2), album("http://127.0.0.1/c.jpg", 1));
        OtherUserHeaderBannerAdapter adapter = new OtherUserHeaderBannerAdapter(context, albums);
        List<Object> clicks = new ArrayList<>();
        List<View> videoContainers = new ArrayList<>();
        adapter.setAlbumClickListener((album, realPosition) -> clicks.add(realPosition));
        adapter.setItemClickListener((position, containerView) -> videoContainers.add(containerView));
        assertEquals(300, adapter.getCount());
        assertEquals(1, new OtherUserHeaderBannerAdapter(context, albums.subList(0, 1)).getCount());

        FrameLayout pager = new FrameLayout(context);
        View page7 = (View) adapter.instantiateItem(pager, 7);
        assertEquals(View.GONE, page7.findViewById(R.id.vPicture).getVisibility());
        assertEquals(1, videoContainers.size());
        assertSame(videoContainers.get(0), page7.findViewWithTag("video_container_1"));
        assertNotNull(videoContainers.get(0).findViewById(R.id.ivVideoCover));

        View page5 = (View) adapter.instantiateItem(pager, 5);
        assertEquals(View.VISIBLE, page5.findViewById(R.id.vPicture).getVisibility());
        assertEquals(View.GONE, page5.findViewById(R.id.vVideoPlayRoot).getVisibility());
        page7.performClick();
        page5.performClick();
        assertEquals(Arrays.asList(1, 2), clicks);

        adapter.destroyItem(pager, 7, page7);
        assertEquals(1, pager.getChildCount());
    }
}
