package com.zenlemex.chatapp.repository;

import android.content.Context;
import android.content.SharedPreferences;

import com.gj.basemodule.network.ApiPaths;
import com.gj.basemodule.network.RequestTag;
import com.zenlemex.chatapp.model.RewardShowBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.framework.http.request.BaseRequest;
import io.reactivex.Observable;
import lib.base.core.network.ApiServiceProvider;
import lib.base.core.network.response.JsonResponseParser;
import lib.base.core.rx.ResponseDataExtractor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.util.AppUtils;

public class TaskRepository {
    private static final TaskRepository instance = new TaskRepository();
    private final OkHttpClient downloader = new OkHttpClient();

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
        return Observable.fromCallable(() -> {
            File file = new File(savePath);
            try (Response response = downloader.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new NetworkException("HTTP " + response.code(), null);
                }
                file.getParentFile().mkdirs();
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                }
            }
            return file;
        }).compose(new ResponseDataExtractor<>());
    }

    private static SharedPreferences signs() {
        return AppUtils.getContext().getSharedPreferences("task_sign", Context.MODE_PRIVATE);
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public boolean hasSignedToday(String uid) {
        return today().equals(signs().getString(uid, null));
    }

    public void markSigned(String uid) {
        signs().edit().putString(uid, today()).apply();
    }
}
