/*
 * Connects the settings screen to VideoDateSettingViewModel. onCreate hooks the switch, video text
 * and statistics text to its LiveData, starts listening, and loads the setting and the statistics.
 * The pick opened by the upload button returns to onActivityResult. There the cached video and
 * cover paths are handed to publishVideoDate, and a returned URL goes to setVideoPath. onDestroy
 * stops the listening that onCreate started.
 */
package com.zenlemex.chatapp.match.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.chunlian.jiaoyou.R;
import com.zenlemex.chatapp.common.ExtrasPageActivity;
import com.zenlemex.chatapp.match.VideoDateSettingViewModel;
import com.zenlemex.chatapp.match.repository.VideoSettingRepository;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import tv.zenlemex.core.util.AppUtils;

/**
 * Video dating settings: the open switch, the dating video and the user's statistics, through VideoDateSettingViewModel.
 * The video is picked from the device (copied to the cache, its first frame the cover) and uploaded; the saved one
 * shows.
 */
public class VideoDateSettingActivity extends AppCompatActivity {
    private VideoDateSettingViewModel viewModel;

    public static void start(Context context) {
        ExtrasPageActivity.open(context, new Intent(context, VideoDateSettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_date_setting);
        viewModel = new ViewModelProvider(this).get(VideoDateSettingViewModel.class);
        Switch open = findViewById(R.id.video_date_switch);
        TextView video = findViewById(R.id.video_date_video);
        TextView statistics = findViewById(R.id.video_date_statistics);
        // A tap asks the server; the switch then follows isVideoDateOpen (set back on a refusal, whose
        // message the view model shows).
        open.setOnClickListener(v -> viewModel.setVideoDateOpen(open.isChecked()));
        viewModel.isVideoDateOpen().observe(this, open::setChecked);
        // A null video URL shows the no-video text. Otherwise the URL is filled into the video
        // text.
        viewModel.getSettingData().observe(this, setting -> video.setText(setting.getVideoUrl() == null
                ? getString(R.string.video_date_no_video) : getString(R.string.video_date_video, setting.getVideoUrl())));
        // Whichever observer fires last wins the video text, so an uploaded URL replaces the text
        // that came from the setting.
        viewModel.getVideoLiveData().observe(this, url -> video.setText(getString(R.string.video_date_video, url)));
        viewModel.getStatisticsData().observe(this, s -> statistics.setText(getString(R.string.video_date_statistics,
                s.getAttentionNum(), s.getFansNum(), s.getGiftValue())));
        // This activity is passed on so the pick can be matched against
        // VideoSettingRepository.REQUEST_VIDEO below.
        findViewById(R.id.video_date_upload).setOnClickListener(v -> viewModel.openVideoSetting(this));
        viewModel.startListening();
        viewModel.loadSettingData();
        viewModel.loadStatisticsData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled pick and a result that carries no content Uri.
        if (requestCode != VideoSettingRepository.REQUEST_VIDEO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // Fixed cache names: each new pick overwrites the previous video and cover files.
        File video = new File(getCacheDir(), "date_video.mp4");
        File cover = new File(getCacheDir(), "date_cover.jpg");
        // Both streams are closed when the block ends, whether it finishes or throws.
        try (InputStream in = getContentResolver().openInputStream(data.getData()); OutputStream out = new FileOutputStream(cover)) {
            // REPLACE_EXISTING lets a later pick overwrite the cached video. Without it the copy
            // would throw FileAlreadyExistsException on the second pick.
            Files.copy(in, video.toPath(), StandardCopyOption.REPLACE_EXISTING);
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(this, data.getData());
            // Time 0 asks for a frame at the start. getFrameAtTime returns null when no frame can
            // be read, and the null then fails in compress as a RuntimeException caught below.
            Bitmap frame = retriever.getFrameAtTime(0);
            retriever.release();
            // JPEG quality 90 on the 0 to 100 scale.
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException | RuntimeException e) {
            // Any read, copy or frame failure gives this one toast and skips the upload.
            AppUtils.showToast(R.string.video_date_video_failed);
            return;
        }
        // Reached only after both cache files have been written.
        viewModel.publishVideoDate(this, video.getPath(), cover.getPath(), 0, 0, false, new VideoSettingRepository.Callback() {
            @Override
            public void onSuccess(String videoUrl) {
                viewModel.setVideoPath(videoUrl);
            }

            @Override
            public void onFailure(String msg) {
                AppUtils.showToastMessage(msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Called before super.onDestroy, ending the listening begun in onCreate.
        viewModel.stopListening();
        super.onDestroy();
    }
}
