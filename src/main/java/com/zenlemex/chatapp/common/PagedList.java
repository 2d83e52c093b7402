package com.zenlemex.chatapp.common;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;
import java.util.function.IntFunction;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * A list's items with pull-to-refresh and load-more paging: page n (from 1) comes from the request given. A refresh
 * drops the requests under way and loads the first page again.
 */
public class PagedList<T> {
    private final Items items = new Items();
    private final MultiTypeAdapter adapter = new MultiTypeAdapter(items);
    private final CompositeDisposable requests = new CompositeDisposable();
    private final IntFunction<Observable<List<T>>> request;
    private SmartRefreshLayout refreshLayout;
    private int page;

    public PagedList(IntFunction<Observable<List<T>>> request) {
        this.request = request;
    }

    public MultiTypeAdapter getAdapter() {
        return adapter;
    }

    /** Pages into refreshLayout's list as it is pulled, starting with the first page. */
    public void bind(SmartRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        refreshLayout.setOnRefreshListener(layout -> load(true));
        refreshLayout.setOnLoadMoreListener(layout -> load(false));
        load(true);
    }

    public void load(boolean refresh) {
        if (refresh) {
            requests.clear();
        }
        int next = refresh ? 1 : page + 1;
        requests.add(request.apply(next).subscribe(list -> {
            if (refresh) {
                items.clear();
            }
            items.addAll(list);
            page = next;
            adapter.notifyDataSetChanged();
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }, e -> {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }));
    }

    /** Drops the requests under way. */
    public void clear() {
        requests.clear();
    }
}
