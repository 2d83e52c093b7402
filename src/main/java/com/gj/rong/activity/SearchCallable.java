/*
 * Searches the stored chat partners for query when called, on whatever thread runs the Callable.
 */
package com.gj.rong.activity;

import com.gj.basemodule.db.ChatDatabase;
import com.gj.basemodule.db.model.IMUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The stored chat partners whose nickname or remark contains the query. */
public class SearchCallable implements Callable<List<IMUserInfo>> {
    private final String query;

    public SearchCallable(String query) {
        this.query = query;
    }

    @Override
    public List<IMUserInfo> call() {
        // Copies the DAO result into a new ArrayList, which the caller may modify.
        return new ArrayList<>(ChatDatabase.getInstance().imUserInfoDao().search(query));
    }
}
