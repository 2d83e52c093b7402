/*
 * Shows the offered version, size and change log from the extras, and when the button is tapped
 * downloads the APK on an IO thread into the cache directory. On success it posts the file's
 * absolute path on EventBus and closes; on failure it shows a toast and also closes. The running
 * download is kept in a field so onDestroy can dispose it.
 */
package com.zenlemex.chatapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenlemex.chatapp.event.ApkDownloadedEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import tv.zenlemex.core.util.AppUtils;

/**
 * Offers a new version (Bundle keys responseLastVersion, fixLog, fileSize, responseUrl,
 * responseFP). Update downloads the APK from responseUrl and posts ApkDownloadedEvent with its path.
 */
public class AppUpdateActivity extends AppCompatActivity {
    /**
     * Set when the button is tapped; the button is disabled at that moment, so one screen starts
     * at most one download.
     */
    private Disposable download;

    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, AppUpdateActivity.class).putExtras(bundle);
        com.zenlemex.chatapp.common.ExtrasPageActivity.open(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without extras an empty bundle is used, so each getString below returns null instead of
        // throwing.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView info = new TextView(this);
        info.setText(getString(com.chunlian.jiaoyou.R.string.update_info, extras.getString("responseLastVersion"),
                extras.getString("fileSize"), extras.getString("fixLog")));
        root.addView(info);
        Button update = new Button(this);
        update.setText(com.chunlian.jiaoyou.R.string.update_now);
        update.setOnClickListener(v -> {
            // Disabling the button first stops a second tap from starting a parallel download into
            // the same file.
            update.setEnabled(false);
            download(extras.getString("responseUrl"));
        });
        root.addView(update);
        setContentView(root);
    }

    private void download(String url) {
        // The file name is the same every time, so a new download overwrites any earlier file.
        File apk = new File(getCacheDir(), "update.apk");
        download = Observable.fromCallable(() -> {
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    // A non-success status or a missing body goes to the error callback below as
                    // an IOException.
                    throw new java.io.IOException("HTTP " + response.code());
                }
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(apk)) {
                    byte[] buffer = new byte[8192];
                    // Copies up to 8 KB per pass until read reports the end of the stream.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            return apk.getAbsolutePath();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(path -> {
            EventBus.getDefault().post(new ApkDownloadedEvent(path));
            finish();
        }, e -> {
            AppUtils.showToast(getString(com.chunlian.jiaoyou.R.string.update_failed));
            finish();
        });
    }

    @Override
    protected void onDestroy() {
        if (download != null) {
            download.dispose();
        }
        super.onDestroy();
    }
}
