/*
 * Serves task rewards and file downloads from the network, and keeps a local daily sign-in mark
 * per uid. The mark is the date string that markSigned writes into the "task_sign" preferences
 * under the uid. hasSignedToday matches it against the current device date, so each uid has one
 * entry, overwritten on each day it is marked.
 */
package com.zenlemex.chatapp.repository;

import android.content.Context;
import android.content.SharedPreferences;

import com.gj.basemodule.network.ApiPaths;
import com.gj.basemodule.network.RequestTag;
import com.zenlemex.chatapp.model.RewardShowBean;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.framework.http.request.BaseRequest;
import io.reactivex.Observable;
import lib.base.core.network.ApiServiceProvider;
import lib.base.core.network.response.JsonResponseParser;
import lib.base.core.rx.ResponseDataExtractor;
import tv.zenlemex.core.util.AppUtils;
import tv.zenlemex.core.util.DownloadUtils;

public class TaskRepository {
    private static final TaskRepository instance = new TaskRepository();

    public static TaskRepository getInstance() {
        return instance;
    }

    /** The rewards a finished task gave. */
    public Observable<RewardShowBean> getRewardList(int taskId) {
        return Observable.fromCallable(() -> {
            BaseRequest vo = new BaseRequest();
            vo.url = ApiPaths.toServerUrl(ApiPaths.GET_REWARDS + "?taskId=" + taskId);
            return vo;
        })
                .flatMap(ApiServiceProvider.getInstance()::get)
                .compose(new JsonResponseParser<>(RewardShowBean.class))
                .compose(new ResponseDataExtractor<>())
                .map(r -> r.data)
                .doOnEach(new RequestTag<>(ApiPaths.GET_REWARDS));
    }

    /** Downloads url into savePath. */
    public Observable<File> download(String url, String savePath) {
        // DownloadUtils.download takes the save path first, the reverse of this method's
        // parameters.
        return DownloadUtils.download(savePath, url).map(result -> result.file).compose(new ResponseDataExtractor<>());
    }

    private static SharedPreferences signs() {
        return AppUtils.getContext().getSharedPreferences("task_sign", Context.MODE_PRIVATE);
    }

    private static String today() {
        // The device clock and default time zone decide the day, so a mark written at 23:59 stops
        // matching at midnight; Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public boolean hasSignedToday(String uid) {
        return today().equals(signs().getString(uid, null));
    }

    public void markSigned(String uid) {
        // apply writes to disk later but updates the in-memory map at once, so hasSignedToday sees
        // the mark immediately.
        signs().edit().putString(uid, today()).apply();
    }
}
