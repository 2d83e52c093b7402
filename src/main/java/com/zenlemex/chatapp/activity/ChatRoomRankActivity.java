package com.zenlemex.chatapp.activity;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.chunlian.jiaoyou.R;
import com.zenlemex.chatapp.live.fragment.LiveRankFragment;

/** The rank of a chat room (extra roomId): LiveRankFragment for the rank kind picked above it. */
public class ChatRoomRankActivity extends AppCompatActivity {
    /** The rank kinds LiveRankFragment takes, in the order of the buttons of rank_kinds. */
    private static final String[] KINDS = {"day", "week", "all", "fans"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_room_rank);
        RadioGroup kinds = findViewById(R.id.rank_kinds);
        kinds.setOnCheckedChangeListener((group, checkedId) -> {
            String kind = KINDS[group.indexOfChild(group.findViewById(checkedId))];
            LiveRankFragment fragment = LiveRankFragment.create(getIntent().getStringExtra("roomId"), kind);
            getSupportFragmentManager().beginTransaction().replace(R.id.rank_container, fragment).commit();
        });
        if (savedInstanceState == null) {
            ((RadioButton) kinds.getChildAt(0)).setChecked(true);
        }
    }
}
