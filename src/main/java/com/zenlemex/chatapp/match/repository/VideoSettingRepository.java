/*
 * One shared instance reads the video dating setting and uploads dating or moment videos. Each
 * call builds its request inside fromCallable, sends it, parses the JSON into VideoDateSettingBean
 * and unwraps the response. getSettingData leaves subscribing to the caller, while
 * openVideoSetting and upload subscribe themselves. The listening flag is a single field for the
 * whole instance, so it decides for every screen at once whether upload results are delivered.
 */
package com.zenlemex.chatapp.match.repository;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.gj.basemodule.network.ApiPaths;
import com.gj.basemodule.network.RequestTag;
import com.gj.basemodule.rx.BaseObserver;
import com.zenlemex.chatapp.friends.model.VideoDateSettingBean;
import com.zenlemex.chatapp.match.VideoDateSettingCallback;

import java.io.File;

import app.framework.http.request.BaseRequest;
import io.reactivex.Observable;
import lib.base.core.network.ApiServiceProvider;
import lib.base.core.network.response.JsonResponseParser;
import lib.base.core.network.response.DataResponse;
import lib.base.core.rx.ResponseDataExtractor;
import tv.zenlemex.core.network.exception.ApiException;

/** Video dating: the user's setting, picking the dating video and the dating/moment video upload. */
public class VideoSettingRepository {
    /** The request code the picked dating video comes back to the activity with. */
    public static final int REQUEST_VIDEO = 1;
    private static final VideoSettingRepository instance = new VideoSettingRepository();
    /** Publish results reach their Callback only while a screen listens. */
    private boolean listening;

    public static VideoSettingRepository getInstance() {
        return instance;
    }

    /**
     * Receives one upload's outcome: the video URL from the response data, or the API error's
     * message.
     */
    public interface Callback {
        void onSuccess(String videoUrl);

        void onFailure(String msg);
    }

    public static class VideoRequest extends BaseRequest {
        public File video;
        public File cover;
        public int type;
        public long momentId;
        public int isDynamic;
    }

    public void startListening() {
        listening = true;
    }

    public void stopListening() {
        listening = false;
    }

    public Observable<VideoDateSettingBean> getSettingData() {
        // The request is built at subscription, so each subscriber sends a fresh one.
        return Observable.fromCallable(() -> {
            BaseRequest vo = new BaseRequest();
            vo.url = ApiPaths.toServerUrl(ApiPaths.DATING_INFO);
            return vo;
        })
                .flatMap(ApiServiceProvider.getInstance()::get)
                .compose(new JsonResponseParser<>(VideoDateSettingBean.class))
                .compose(new ResponseDataExtractor<>())
                .map(r -> r.data)
                .doOnEach(new RequestTag<>(ApiPaths.DATING_INFO));
    }

    /** Brings the stored switch in line with the server's, then lets the user pick a video (REQUEST_VIDEO). */
    public void openVideoSetting(Activity activity, VideoDateSettingCallback callback) {
        // The picker is opened only from onNext, so it does not appear when the setting request
        // fails.
        getSettingData().subscribe(new BaseObserver<VideoDateSettingBean>() {
            @Override
            public void onNext(VideoDateSettingBean setting) {
                // A datingStatus of 1 counts as open; any other value passes false.
                callback.onSettingResult(setting.getDatingStatus() == 1);
                activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("video/*"), REQUEST_VIDEO);
            }
        });
    }

    /**
     * Same upload as publishSpecialTypeVideo, differing only in the server path.
     */
    public void publishVideo(FragmentActivity activity, String videoPath, String cover, int type, long momentId, boolean isDynamic, Callback callback) {
        upload(ApiPaths.DATING_SAVE_VIDEO, videoPath, cover, type, momentId, isDynamic, callback);
    }

    /** Types 3 and 5 are moment videos. */
    public void publishSpecialTypeVideo(FragmentActivity activity, String videoPath, String cover, int type, long momentId, boolean isDynamic, Callback callback) {
        upload(ApiPaths.MOMENT_SAVE_VIDEO, videoPath, cover, type, momentId, isDynamic, callback);
    }

    /**
     * Shared by both publish methods: path selects the endpoint and also tags the request.
     */
    private void upload(String path, String videoPath, String cover, int type, long momentId, boolean isDynamic, Callback callback) {
        Observable.fromCallable(() -> {
            VideoRequest vo = new VideoRequest();
            vo.url = ApiPaths.toServerUrl(path);
            vo.video = new File(videoPath);
            vo.cover = new File(cover);
            vo.type = type;
            vo.momentId = momentId;
            // The boolean is sent as 1 for true and 0 for false.
            vo.isDynamic = isDynamic ? 1 : 0;
            return vo;
        })
                .flatMap(ApiServiceProvider.getInstance()::upload)
                .compose(new JsonResponseParser<>(VideoDateSettingBean.class))
                .compose(new ResponseDataExtractor<>())
                .doOnEach(new RequestTag<>(path))
                .subscribe(new BaseObserver<DataResponse<VideoDateSettingBean>>() {
                    @Override
                    public void onNext(DataResponse<VideoDateSettingBean> r) {
                        // Checked when the result arrives, not when the upload began. After any
                        // stopListening in between, the callback gets nothing.
                        if (listening) callback.onSuccess(r.data.getVideoUrl());
                    }

                    @Override
                    protected boolean onApiFailed(ApiException e) {
                        if (listening) callback.onFailure(e.getMessage());
                        // Returns true only when the failure went to the callback; otherwise the
                        // result is false and BaseObserver decides what else happens.
                        return listening;
                    }
                });
    }
}
