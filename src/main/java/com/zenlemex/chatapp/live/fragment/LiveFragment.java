package com.zenlemex.chatapp.live.fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenlemex.chatapp.common.TabPageFragment;

/** The live tab. */
@Route(path = "/livefragment/LiveFragment")
public class LiveFragment extends TabPageFragment {
    public LiveFragment() {
        super(com.chunlian.jiaoyou.R.string.live_title);
    }
}
