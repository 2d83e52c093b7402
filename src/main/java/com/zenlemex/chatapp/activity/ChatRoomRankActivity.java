package com.zenlemex.chatapp.activity;

import com.zenlemex.chatapp.common.ExtrasPageActivity;

/** The rank of a chat room (extra roomId). */
public class ChatRoomRankActivity extends ExtrasPageActivity {
}
