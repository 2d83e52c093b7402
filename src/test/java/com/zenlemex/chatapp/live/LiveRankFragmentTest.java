package com.zenlemex.chatapp.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chunlian.jiaoyou.R;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.ui.widget.SuperLoadingLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenlemex.chatapp.live.fragment.LiveRankFragment;
import com.zenlemex.chatapp.live.model.RankTop3;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import apiserver.ApiServer;
import apiserver.LocalApiServer;
import app.framework.http.request.BaseRequest;
import lib.base.core.network.ApiServiceProvider;
import me.drakeet.multitype.MultiTypeAdapter;

@RunWith(RobolectricTestRunner.class)
public class LiveRankFragmentTest {
    private ApiServer server;
    private FragmentActivity activity;

    @Before
    public void startServer() throws Exception {
        server = LocalApiServer.start();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void call(String pathAndQuery) {
        BaseRequest request = new BaseRequest();
        request.url = Consts.BASE_URL_SERVER + pathAndQuery;
        ApiServiceProvider.getInstance().post(request).blockingFirst();
    }


    private View show(String rankType) {
        LiveRankFragment fragment = LiveRankFragment.create("2001", rankType);
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        return fragment.requireView();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void rankTabsLoadPageAndShowTheirEmptyStates() throws Exception {
        View root = show("day");
        SuperLoadingLayout loading = root.findViewById(R.id.loadingLayout);
        TextView empty = loading.getEmptyView().findViewById(R.id.tvEmpty);
        LocalApiServer.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.rank_tips_day), text(root.findViewById(R.id.tips)));
        assertEquals(activity.getString(com.lormedex.calridex.R.string.rank_no_data), text(empty));

        call("/user/login?username=13800000002&password=secret2");
        call("/mf/business/sendGift?toUid=10001&giftId=1&giftNum=2");
        SmartRefreshLayout refresh = root.findViewById(R.id.refreshLayout);
        MultiTypeAdapter adapter = (MultiTypeAdapter) ((RecyclerView) root.findViewById(R.id.recyclerView)).getAdapter();
        refresh.autoRefresh();
        LocalApiServer.await(() -> !refresh.isRefreshing());
        assertEquals(1, adapter.getItemCount());
        RankTop3 top = (RankTop3) adapter.getItems().get(0);
        assertEquals("10001", top.getTop1().getUid());
        assertEquals(20, top.getTop1().getScore());
        assertNull(top.getTop2());
        assertEquals(View.GONE, loading.getEmptyView().getVisibility());

        refresh.autoLoadMore();
        LocalApiServer.await(() -> !refresh.isLoading());
        assertEquals(1, adapter.getItemCount());

        root = show("fans");
        TextView fansEmpty = ((SuperLoadingLayout) root.findViewById(R.id.loadingLayout)).getEmptyView().findViewById(R.id.tvEmpty);
        View bottom = root.findViewById(R.id.rlBottom);
        LocalApiServer.await(() -> bottom.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.rank_tips_all), text(root.findViewById(R.id.tips)));
        assertEquals(activity.getString(com.lormedex.calridex.R.string.rank_fans_no_medal), text(root.findViewById(R.id.tvMyFansRank)));
        assertEquals(activity.getString(com.lormedex.calridex.R.string.rank_no_fans_data), text(fansEmpty));
        assertFalse(((SmartRefreshLayout) root.findViewById(R.id.refreshLayout)).isRefreshing());
    }
}
