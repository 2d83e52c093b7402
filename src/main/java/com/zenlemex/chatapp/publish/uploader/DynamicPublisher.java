/*
 * Turns either an image list or a video into a PublishRequest, then sends it through one shared
 * upload path. publishImages and publishVideo differ only in the fields and type code they fill
 * and in which failure callback they pick. send adds the URL, runs the upload on an io thread and
 * reports on the main thread. Every running upload is held in one CompositeDisposable on the
 * shared instance, so cancel drops publishes started by any caller.
 */
package com.zenlemex.chatapp.publish.uploader;

import android.content.Context;

import com.gj.basemodule.network.ApiPaths;
import com.zenlemex.chatapp.friends.model.AlbumBean;

import java.io.File;
import java.util.List;

import app.framework.http.request.BaseRequest;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import lib.base.core.network.ApiServiceProvider;
import lib.base.core.network.response.ResponseCheckOperator;

/**
 * Publishes a moment to the server (ApiPaths.MOMENT_PUBLISH): the text with its image files, or a
 * video file with its cover. The callback hears on the main thread how it went.
 */
public class DynamicPublisher {
    /**
     * One shared instance, so running and cancel span every caller.
     */
    private static final DynamicPublisher INSTANCE = new DynamicPublisher();
    private final CompositeDisposable running = new CompositeDisposable();

    public interface PublishCallback {
        void onImagesFailure(String content, List<AlbumBean> imgList);

        void onSuccess();

        void onFailure(String videoPath, String coverPath);
    }

    public static DynamicPublisher getInstance() {
        return INSTANCE;
    }

    /** The moment's fields; the files go up as multipart parts (public: ApiServiceProvider reads them). */
    public static class PublishRequest extends BaseRequest {
        public String content;
        public int type;
        public File image0, image1, image2, image3, image4, image5, image6, image7, image8;
        public File video;
        public File cover;
    }

    public void publishImages(Context context, String content, List<AlbumBean> albums, PublishCallback callback) {
        PublishRequest request = new PublishRequest();
        request.content = content;
        request.type = 1;
        File[] files = new File[9];
        // Copies at most nine paths: 3 albums fill image0 to image2 and leave the rest null, while
        // 12 albums keep only the first nine.
        for (int i = 0; i < albums.size() && i < files.length; i++) {
            files[i] = new File(albums.get(i).url);
        }
        request.image0 = files[0];
        request.image1 = files[1];
        request.image2 = files[2];
        request.image3 = files[3];
        request.image4 = files[4];
        request.image5 = files[5];
        request.image6 = files[6];
        request.image7 = files[7];
        request.image8 = files[8];
        // The failure callback gets the whole original list, including albums past the ninth.
        send(request, callback::onSuccess, () -> callback.onImagesFailure(content, albums));
    }

    public void publishVideo(Context context, String videoPath, String coverPath, String content, PublishCallback callback) {
        PublishRequest request = new PublishRequest();
        request.content = content;
        request.type = 2;
        request.video = new File(videoPath);
        // The cover may be absent; new File(null) would throw, so a null path leaves the field
        // null.
        request.cover = coverPath == null ? null : new File(coverPath);
        send(request, callback::onSuccess, () -> callback.onFailure(videoPath, coverPath));
    }

    private void send(PublishRequest request, Runnable success, Runnable failure) {
        request.url = ApiPaths.toServerUrl(ApiPaths.MOMENT_PUBLISH);
        // defer makes the upload call at subscription, which subscribeOn puts on an io thread; any
        // error from the upload or the check goes to failure.
        running.add(Observable.defer(() -> ApiServiceProvider.getInstance().upload(request))
                .compose(new ResponseCheckOperator())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> success.run(), e -> failure.run()));
    }

    /** Drops the publishes still running; their callbacks are not called. */
    public void cancel() {
        // clear, not dispose, keeps the container usable for later publishes.
        running.clear();
    }
}
