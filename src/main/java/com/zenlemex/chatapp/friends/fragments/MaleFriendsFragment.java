package com.zenlemex.chatapp.friends.fragments;

import com.zenlemex.chatapp.common.TabPageFragment;

/** The friends tab. */
public class MaleFriendsFragment extends TabPageFragment {
    public MaleFriendsFragment() {
        super(com.chunlian.jiaoyou.R.string.main_chat);
    }
}
