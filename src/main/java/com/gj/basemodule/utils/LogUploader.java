/*
 * Runs on the RxJava io scheduler, so the caller never blocks. It dumps the last 2000 logcat lines
 * (-d dumps and exits, -t limits the count) and posts them as UTF-8 plain text to the server's
 * upload path. The need_upload_log_key preference is set to "false" once the call returns,
 * whatever its response. An IOException is only logged and leaves the flag unchanged.
 */
package com.gj.basemodule.utils;

import com.gj.basemodule.common.Consts;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import app.core.util.log.AppLog;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import tv.zenlemex.core.util.SpUtils;

/** Sends this process's recent log lines to the server when it asked for them (need_upload_log_key). */
public final class LogUploader {
    /**
     * Appended to Consts.BASE_URL_SERVER to form the upload address.
     */
    static final String PATH = "/app/uploadLog";

    private LogUploader() {
    }

    public static void upload() {
        Schedulers.io().scheduleDirect(() -> {
            try {
                Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-t", "2000"});
                StringBuilder log = new StringBuilder();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                    for (String line; (line = reader.readLine()) != null; ) {
                        log.append(line).append('\n');
                    }
                }
                Request request = new Request.Builder()
                        .url(Consts.BASE_URL_SERVER + PATH)
                        .post(RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), log.toString()))
                        .build();
                // The response is closed at once because its body is never read.
                new OkHttpClient().newCall(request).execute().close();
                SpUtils.INSTANCE.put("need_upload_log_key", "false");
            } catch (IOException e) {
                AppLog.error("LogUploader", "upload failed: " + e.getMessage());
            }
        });
    }
}
