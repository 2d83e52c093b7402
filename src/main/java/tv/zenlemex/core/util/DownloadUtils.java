/*
 * Downloads a URL to a file path through one shared OkHttp client, wrapped in an RxJava
 * Observable, and picks the folder downloads go into. download does nothing until subscribed. The
 * request then blocks the subscribing thread, streams the body into the file with FileUtils.copy
 * and emits a Result holding that file.
 */
package tv.zenlemex.core.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Downloads files over HTTP into the app's download folders. */
public final class DownloadUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private DownloadUtils() {
    }

    /** The downloaded file. */
    public static final class Result {
        public final File file;

        Result(File file) {
            this.file = file;
        }
    }

    /** The app's folder for downloads of one kind, created when missing. */
    public static File getDownloadDir(Context context, String sub) {
        // getExternalFilesDir returns null when external storage is unavailable, and the internal
        // files dir is used instead.
        File base = context.getExternalFilesDir(null);
        File dir = new File(base != null ? base : context.getFilesDir(), sub);
        dir.mkdirs();
        return dir;
    }

    /** Fetches url into destPath when subscribed; fails on an HTTP error. */
    public static Observable<Result> download(String destPath, String url) {
        return Observable.fromCallable(() -> {
            Request request = new Request.Builder().url(url).build();
            try (Response response = CLIENT.newCall(request).execute()) {
                ResponseBody body = response.body();
                // A non-2xx status or a missing body becomes an IOException, which fromCallable
                // delivers as onError and ApiErrorFunction would map to a NetworkException.
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("HTTP " + response.code() + " for " + url);
                }
                File dest = new File(destPath);
                File parent = dest.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                // FileOutputStream truncates an existing dest, so a repeat download replaces the
                // file.
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(dest)) {
                    FileUtils.copy(in, out);
                }
                return new Result(dest);
            }
        });
    }
}
