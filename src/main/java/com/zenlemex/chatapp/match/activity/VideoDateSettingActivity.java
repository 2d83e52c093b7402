package com.zenlemex.chatapp.match.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.chunlian.jiaoyou.R;
import com.zenlemex.chatapp.common.ExtrasPageActivity;
import com.zenlemex.chatapp.match.VideoDateSettingViewModel;

/** Video dating settings: the open switch, the dating video and the user's statistics, through VideoDateSettingViewModel. */
public class VideoDateSettingActivity extends AppCompatActivity {
    public static void start(Context context) {
        ExtrasPageActivity.open(context, new Intent(context, VideoDateSettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_date_setting);
        VideoDateSettingViewModel viewModel = new ViewModelProvider(this).get(VideoDateSettingViewModel.class);
        Switch open = findViewById(R.id.video_date_switch);
        TextView video = findViewById(R.id.video_date_video);
        TextView statistics = findViewById(R.id.video_date_statistics);
        // A tap asks the server; the switch then follows isVideoDateOpen (set back on a refusal, whose
        // message the view model shows).
        open.setOnClickListener(v -> viewModel.setVideoDateOpen(open.isChecked()));
        viewModel.isVideoDateOpen().observe(this, open::setChecked);
        viewModel.getSettingData().observe(this, setting -> video.setText(setting.getVideoUrl() == null
                ? getString(R.string.video_date_no_video) : getString(R.string.video_date_video, setting.getVideoUrl())));
        viewModel.getStatisticsData().observe(this, s -> statistics.setText(getString(R.string.video_date_statistics,
                s.getAttentionNum(), s.getFansNum(), s.getGiftValue())));
        viewModel.loadSettingData();
        viewModel.loadStatisticsData();
    }
}
