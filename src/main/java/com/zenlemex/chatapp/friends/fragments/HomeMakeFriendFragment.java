package com.zenlemex.chatapp.friends.fragments;

import com.zenlemex.chatapp.common.TabPageFragment;

/** The dating tab. */
public class HomeMakeFriendFragment extends TabPageFragment {
    public HomeMakeFriendFragment() {
        super(com.chunlian.jiaoyou.R.string.main_dating);
    }
}
